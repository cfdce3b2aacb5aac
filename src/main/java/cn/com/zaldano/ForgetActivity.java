/*
 * Password reset screen: requests a verification code for the entered user name, runs a 60-second
 * countdown on the code button, and submits the user name, code and new password. Pressing the
 * code button sends KeFuDianHua and starts a background thread that posts one tick per second to
 * the UI thread; the ticks share the field i and the volatile flag isTrue with that thread. Submit
 * checks that every field is filled and that both passwords match before calling
 * DriverZhaoHuiMiMa, and a reply msg of "1" closes the screen.
 */
package cn.com.zaldano;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.NoDoubleClickListener;
import cn.com.zaldano.util.Utils;

import com.androidquery.AQuery;
import com.mingle.widget.ShapeLoadingDialog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgetActivity extends BaseActivity {
    private Button btn_get,btn_submit;
    private EditText et_pswd,et_pswd1,et_phone,et_code;
    private AQuery aq;
    /**
     * Read by the countdown thread and written by the UI ticks, hence volatile; while it is true
     * the thread keeps ticking, and it becomes false at zero, which ends the loop.
     */
    private volatile boolean isTrue=true;
    private ShapeLoadingDialog dialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget);
        init();
    }

    private void init() {
        dialog= Utils.Init(ForgetActivity.this,"忘记密码");
        dialog.dismiss();
        aq=new AQuery(ForgetActivity.this);
        et_pswd= (EditText) findViewById(R.id.etpwsd);
        et_pswd1= (EditText) findViewById(R.id.etpwsd1);
        et_phone= (EditText) findViewById(R.id.ettel);
        et_code= (EditText) findViewById(R.id.etyzm);
        btn_get=(Button)findViewById(R.id.btyzm);
        btn_submit = (Button) findViewById(R.id.bt);
        //获取验证码
        btn_get.setOnClickListener(new NoDoubleClickListener(ForgetActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                System.out.println("点击了");
                // Only emptiness is checked here; the countdown starts without waiting for the
                // server's reply.
                if(et_phone.getText().toString().equals("")){
                    Toast.makeText(ForgetActivity.this,"用户名不能为空",Toast.LENGTH_LONG).show();
                }else{
                    HttpThread httpThread=new HttpThread(handlerdian,ForgetActivity.this);
                    HashMap<String,String> value=new HashMap<>();
                    value.put("username",et_phone.getText().toString());
                    httpThread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "KeFuDianHua", value);
                    // Background loop: sleeps a second, posts a tick to the UI thread and rechecks
                    // isTrue each round, so all view changes happen inside the posted Runnable.
                    new Thread(){
                        @Override
                        public void run() {
                            while(isTrue){
                                try {
                                    Thread.sleep(1000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            // At zero the countdown resets: isTrue ends up false,
                                            // which stops the thread, i goes back to 60, and the
                                            // button shows the send prompt again.
                                            if(i==0){
                                                if(isTrue=true){
                                                    isTrue=false;
                                                    i=60;
                                                }

                                                aq.id(R.id.btyzm).text("发送验证码");
                                                Log.i("info","i==0"+i);
                                            }
                                            else
                                            {
                                                // Every tick with i above zero first disables and
                                                // grays the button, then either counts down or
                                                // restores the button.
                                                btn_get.setClickable(false);
                                                btn_get.setTextColor(Color.WHITE);
                                                aq.id(R.id.btyzm).background(R.drawable.zhuce_yuanjiaogray);
                                                if(isTrue)
                                                {
                                                    // One-digit counts get two more trailing spaces,
                                                    // keeping the label about as wide as with two
                                                    // digits; for example, 9 gets the extra padding and
                                                    // 10 does not.
                                                    if(i<10)
                                                    {
                                                        // Shows the current value and then decrements it, so
                                                        // the label runs 60, 59 … 1 and i reaches 0 after
                                                        // the sixtieth tick.
                                                        aq.id(R.id.btyzm).text("　　"+(i--)+"　　  ");
                                                    }
                                                    else {
                                                        aq.id(R.id.btyzm).text("　　"+(i--)+"　　");
                                                    }
                                                    isTrue=true;
                                                    Log.i("info","i==-1"+i);
                                                }else{
                                                    btn_get.setClickable(true);
                                                    aq.id(R.id.btyzm).background(R.drawable.llorg);
                                                    isTrue=true;
                                                }


                                            }

                                        }
                                    });



                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }

                            }
                        }
                    }.start();
                }

            }
        });
        //提交
        btn_submit.setOnClickListener(new NoDoubleClickListener(ForgetActivity.this) {
            @Override
            public void onClick(View v) {
                super.onClick(v);
            }

            @Override
            public void onNoDoubleClick(View v) {
                if(v.getId()==R.id.bt){
                    // The checks stop at the first failing field and show its message in a dialog;
                    // load runs only when all four fields are filled and the two passwords match.
                    if(et_phone.getText().toString()==null|et_phone.getText().toString().equals("")){
                        Utils.getDialog2(ForgetActivity.this,"用户名不能为空");
                    }else if(et_code.getText().toString()==null|et_code.getText().toString().equals("")){
                        Utils.getDialog2(ForgetActivity.this,"验证码不能为空");
                    }else if(et_pswd.getText().toString()==null|et_pswd.getText().toString().equals("")){
                        Utils.getDialog2(ForgetActivity.this,"新密码不能为空");
                    }else if(et_pswd1.getText().toString()==null|et_pswd1.getText().toString().equals("")){
                        Utils.getDialog2(ForgetActivity.this,"确认密码不能为空");
                    }else if(!et_pswd.getText().toString().equals(et_pswd1.getText().toString())){
                        Utils.getDialog2(ForgetActivity.this,"新密码与确认密码不一致");
                    }else{
                        load();
                    }
                }
            }
        });
    }

    /**
     * The user name, new password and code are read from the fields at the moment of the call.
     */
    private void load() {
        HttpThread httpThread=new HttpThread(handler,ForgetActivity.this);
        HashMap<String,String> value=new HashMap<>();
        value.put("username",et_phone.getText().toString());
        value.put("mima",et_pswd.getText().toString());
        value.put("code",et_code.getText().toString());
        httpThread.doStart("http://driver.example:8866/webservice.asmx", "http://tempuri.org/", "DriverZhaoHuiMiMa", value);
    }
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            if(data!=null){
                System.out.println("re"+data.toString());
                try {
                    JSONObject jsonObject=new JSONObject(data.toString());
                    String s=jsonObject.getString("msg");
                    // msg "1" means the password was reset and closes the screen; otherwise the
                    // server's text is shown in a toast.
                    if(s.equals("1")){
                        Toast.makeText(ForgetActivity.this,"密码设置成功",Toast.LENGTH_SHORT).show();
                        ForgetActivity.this.finish();
                    }else{
                        Toast.makeText(ForgetActivity.this,s,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Reply to the code request: shows success on msg "1" and the server's text otherwise, and
     * never changes the countdown.
     */
    private Handler handlerdian=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            String data = msg.getData().getString("data");
            if(data!=null){
                System.out.println("re"+data.toString());
                try {
                    JSONObject jsonObject=new JSONObject(data.toString());
                    String s=jsonObject.getString("msg");
                    if(s.equals("1")){
                        Toast.makeText(ForgetActivity.this,"发送成功",Toast.LENGTH_SHORT).show();
                    }else{
                        Toast.makeText(ForgetActivity.this,s,Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    };
    /**
     * Seconds left on the code button; it is read and changed only inside the UI-thread ticks,
     * starts at 60 and is reset to 60 at zero.
     */
    int i=60;
}
