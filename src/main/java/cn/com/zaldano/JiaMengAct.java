/*
 * Reads the city saved in preferences, asks a SOAP service for a status flag for that city, and
 * shows one of two images based on the answer. onCreate starts the request only when the city is
 * non-null and non-empty. The handler runs on the main thread when the reply arrives, parses it
 * and sets the image.
 */
package cn.com.zaldano;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JiaMengAct extends BaseActivity {
	String CurrentCity;
	ImageView imageView;
	ShapeLoadingDialog dialog;

	// 加盟服务
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle b = msg.getData();
			String result = b.getString("data");
			// A null "data" value skips parsing and shows a short toast instead.
			if (result != null) {
				try {
					dialog.dismiss();
					Log.e("", "result==" + result);
					JSONObject jo = new JSONObject(result);
					// Expects a reply such as {"RecordSet":[{"msg":"1"}]}: "1" selects yikaitong,
					// and any other msg value selects weikaitong. A missing key throws
					// JSONException, which is only printed.
					JSONArray ja = jo.getJSONArray("RecordSet");
					JSONObject jb = ja.getJSONObject(0);
					String msg1 = jb.getString("msg");
					if (msg1.equals("1")) {
						imageView.setBackgroundResource(R.mipmap.yikaitong);
					} else {
						imageView.setBackgroundResource(R.mipmap.weikaitong);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(getApplicationContext(), "网络异常",
						Toast.LENGTH_SHORT).show();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jiameng);
		imageView = (ImageView) findViewById(R.id.image_jiameng);
		CurrentCity = MyPreference.getInstance(JiaMengAct.this).getCity();
		// The loading dialog is created and dismissed at once; the handler dismisses it again when
		// a reply arrives.
		dialog = Utils.Init(JiaMengAct.this, "加盟代理");
		dialog.dismiss();
		if (!(CurrentCity == null || CurrentCity.equals(""))) {
			jiameng();
		}
	}

	private void jiameng() {
		HttpThread getYe = new HttpThread(handler, this);
		HashMap<String, String> hash = new HashMap<>();
		hash.put("cityname", CurrentCity);
		getYe.doStart("http://service.example:8866/webservice.asmx", "http://tempuri.org/", "JiaMengFuWu", hash);
	}

}
