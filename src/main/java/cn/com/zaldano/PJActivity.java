/*
 * Screen where a driver submits a text evaluation for an order. A click on the submit button first
 * checks that the text is not empty. load then sends the driver id, the text and the order id from
 * the launching intent to a web service method through HttpThread. The handler reads the reply and
 * closes the screen on success.
 */
package cn.com.zaldano;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评价
 */
public class PJActivity extends BaseActivity {
	private ShapeLoadingDialog dialog;
	private EditText et;
	private Button btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pj);
		init();
	}

	private void init() {
		// The dialog from Utils.Init is dismissed straight away, so the form stays usable until a
		// request is made.
		dialog = Utils.Init(this, "评价");
		dialog.dismiss();
		et = (EditText) findViewById(R.id.et);
		btn = (Button) findViewById(R.id.bt);
		btn.setOnClickListener(new NoDoubleClickListener(this) {
			@Override
			public void onClick(View v) {
				super.onClick(v);
			}

			@Override
			public void onNoDoubleClick(View v) {
				// Only the submit button uses this listener, so the switch has a single case.
				switch (v.getId()) {
				case R.id.bt:
					// Empty text shows a prompt dialog and nothing is sent.
					if (et.getText().toString().equals("") 	| et.getText().toString() == null) {
						Utils.getDialog2(PJActivity.this, "评价内容不能为空");
					} else {
						load();
					}
					break;
				}
			}
		});
	}

	private void load() {
		/*
		 * 评论司机
		 */
		HttpThread th = new HttpThread(handlerdengdai, this);
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("driver_id", MyPreference.getInstance(this).getUserId());
		map.put("evaluationcontent", et.getText().toString());
		// The order id comes from the "id" string extra of the starting intent; if the caller
		// omits it, the map holds null for it.
		map.put("order_id", getIntent().getStringExtra("id"));
		Log.e("", "==map==" + map);
		th.doStart("http://api.example:8866/webservice.asmx", "http://tempuri.org/",
				"DriverEvaluation", map);
	}

	/**
	 * Receives HttpThread's reply as the "data" string in the message bundle; a null result is
	 * ignored.
	 */
	private Handler handlerdengdai = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle data = msg.getData();
			String result = data.getString("data");
			if (result != null) {
				try {
					JSONObject jo = new JSONObject(result.toString());
					// Only the first RecordSet entry is read: msg "1" means success and finishes
					// the activity, any other value is shown as the toast text, and malformed JSON
					// is only printed.
					String msg2 = jo.getJSONArray("RecordSet").getJSONObject(0)
							.getString("msg");
					if (msg2.equals("1")) {
						Toast.makeText(PJActivity.this, "评价成功",
								Toast.LENGTH_SHORT).show();
						finish();
					} else {
						Toast.makeText(PJActivity.this, msg2,
								Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
	};
}
