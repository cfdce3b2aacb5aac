/*
 * Lets the signed-in driver change their password. onClick checks the form fields in order and
 * only calls load() when every check passes. load() shows the loading dialog and sends an
 * UpdatePassword request through HttpThread. The reply comes back to the handler, which reads the
 * bundle's "data" string, hides the dialog and acts on the result code.
 */
package cn.com.zaldano.main;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.LoginActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.MyPreference;
import cn.com.zaldano.util.Utils;

import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改密码
 *
 */
public class PSDActivity extends BaseActivity implements OnClickListener {

	private EditText etypwsd, etpwsd, etpwsd1, etyzm, ettel;
	private Button btyzm,btcommit;
	private ShapeLoadingDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pswd);
		init();
	}

	private void init() {
		// The dialog is dismissed straight after creation so it stays hidden until load() shows it
		// for the request.
		dialog = Utils.Init(this, "修改密码");
		dialog.dismiss();
		etypwsd = (EditText) findViewById(R.id.et_ypwsd);
		etpwsd = (EditText) findViewById(R.id.etpwsd);
		etpwsd1 = (EditText) findViewById(R.id.etpwsd1);
		etyzm = (EditText) findViewById(R.id.etyzm);
		ettel = (EditText) findViewById(R.id.ettel);
		btyzm = (Button) findViewById(R.id.btyzm);
		btcommit = (Button) findViewById(R.id.bt);
		btcommit.setOnClickListener(this);
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The checks run in a fixed order and the first failure shows its toast and stops. The old
		// password is compared with the one stored in MyPreference, so a wrong old password is
		// rejected here before any request is sent.
		case R.id.bt:
			//修改密码
			if (etypwsd.getText().toString().equals("") | etypwsd.getText().toString() == null) {
				Toast.makeText(this, "原密码不能为空", Toast.LENGTH_LONG).show();
			}else if (!etypwsd.getText().toString().equals(MyPreference.getInstance(this).getPassword())) {
				Toast.makeText(this, "原密码输入有误", Toast.LENGTH_LONG).show();
			}else if (etpwsd.getText().toString().equals("") | etpwsd.getText().toString() == null) {
				Toast.makeText(this, "新密码不能为空", Toast.LENGTH_LONG).show();
			} else if (etpwsd1.getText().toString().equals("") | etpwsd1.getText().toString() == null) {
				Toast.makeText(this, "确认密码不能为空", Toast.LENGTH_LONG).show();
			} else if (!etpwsd.getText().toString().equals(etpwsd1.getText().toString())) {
				Toast.makeText(this, "新密码与确认密码不一致", Toast.LENGTH_LONG).show();
			} else {
				load();
			}
			break;
		default:
			break;

		}

	}

	private void load() {

		dialog.show();
		// The handler passed here receives the reply, which is how the dialog shown above gets
		// dismissed.
		HttpThread httpThread = new HttpThread(handler,this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("oldpassword",etypwsd.getText().toString() );
		params.put("newpassword", etpwsd.getText().toString());
		// leixing is always sent as "1", and driver_id comes from the stored user id.
		params.put("leixing","1" );
		params.put("driver_id",MyPreference.getInstance(this).getUserId());
		httpThread.doStart("http://androiddriver.service.example:8866/webservice.asmx", "http://tempuri.org/", "UpdatePassword",
				params);
	}
	/**
	 * The dialog is dismissed before parsing, so it also closes when the reply is null or
	 * malformed. For a reply of {"RecordSet":[{"msg":"1"}]} the screen closes and the login screen
	 * opens. Any other msg value is shown to the user as it is.
	 */
	private Handler handler = new Handler(){
		public void handleMessage(Message msg){
			Bundle data = msg.getData();
			String val = data.getString("data");
			dialog.dismiss();
			if (val!=null) {
				JSONObject json;
				try 
				{
					json = new JSONObject(val.toString());
					JSONArray jsonArray =json.getJSONArray("RecordSet");
					String status = jsonArray.getJSONObject(0).getString("msg");
					if(status.equals("1"))
					{
						Toast.makeText(PSDActivity.this, "修改密码成功", Toast.LENGTH_LONG).show();
						finish();
						Intent intent = new Intent(PSDActivity.this,LoginActivity.class);
						startActivity(intent);
						
					}
					else
					{
						Toast.makeText(PSDActivity.this,status, Toast.LENGTH_LONG).show();
					}
				}
				catch (JSONException e)
				{
					// A parse failure is only logged, so the user sees no message.
					e.printStackTrace();
				}
			}
		}
	};
}
