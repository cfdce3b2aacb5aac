/*
 * Shows a searchable list of people fetched from a web service, and lets the user open a tapped
 * person's details or go to the add screen. onCreate wires the views and calls getdata with an
 * empty keyword. getdata starts an HttpThread that reports back through handlerdata. The handler
 * parses the reply into the beans field and installs a new LvAdapter on it. Item clicks read beans
 * by position, so beans has to be the same list the current adapter shows.
 */
package cn.com.zaldano.main;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.zaldano.BaseActivity;
import cn.com.zaldano.R;
import cn.com.zaldano.bean.PersonBean;
import cn.com.zaldano.fragment.HttpThread;
import cn.com.zaldano.util.Consts;
import cn.com.zaldano.util.DataFactory;
import cn.com.zaldano.util.GlideCircleTransform;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 人员列表
 *
 */
public class PersonListActivity extends BaseActivity {

    private LinearLayout llleft;
    private ListView lv;
    private Button btn;
    /**
     * Replaced as a whole by handlerdata on each reply; the item click handler indexes into it by
     * row position.
     */
    private List<PersonBean> beans = new ArrayList<PersonBean>();
    private TextView search;
    private EditText et;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_list);
        llleft = (LinearLayout) findViewById(R.id.llleft);
        lv = (ListView) findViewById(R.id.lv);
        btn = (Button) findViewById(R.id.btn);
        // Tapping the left header area just closes this screen.
        llleft.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                PersonListActivity.this.finish();
            }
        });
        // The list is not reloaded on return from the add screen, because getdata runs only from
        // onCreate and from the search tap.
        btn.setOnClickListener(new OnClickListener() {//添加人员

            @Override
            public void onClick(View v) {

                Intent intent = new Intent(PersonListActivity.this, AddPersonActivity.class);
                startActivity(intent);
            }
        });
        // The initial load sends an empty string as the guanjianzi parameter.
        getdata("");
        lv.setOnItemClickListener(new OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(PersonListActivity.this, PersonDetialActivity.class);
                // The tapped row's id and getTouxiang value are passed to the detail screen under
                // the keys "id" and "path".
                intent.putExtra("id", beans.get(position).getId());
                intent.putExtra("path", beans.get(position).getTouxiang());
                startActivity(intent);
            }
        });
        et = (EditText) findViewById(R.id.et);
        search = (TextView) findViewById(R.id.search);
        search.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                {
                    // 收起键盘
                    InputMethodManager imm = (InputMethodManager) et.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // Hides the soft keyboard using the token of the currently focused view's
                    // window before the new query starts.
                    imm.hideSoftInputFromWindow(PersonListActivity.this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The field text is sent unchanged, so searching with an empty field repeats
                    // the initial query.
                    getdata(et.getText().toString());
                }


            }
        });

    }

    /**
     * Created with no looper argument while the activity is being constructed, so it is bound to
     * the main thread and can touch the ListView directly.
     */
    private Handler handlerdata = new Handler() {
        public void handleMessage(Message msg) {
            Bundle data = msg.getData();
            String val = data.getString("data");
            // A message without a "data" string is ignored and the list stays as it was.
            if (val != null) {
                JSONObject json;
                try {
                    beans.clear();
                    json = new JSONObject(val.toString());
                    // The reply must be a JSON object holding a "RecordSet" array; on a
                    // JSONException the trace is printed and no new adapter is set.
                    JSONArray jsonArray = json.getJSONArray("RecordSet");
                    beans = DataFactory.jsonToArrayList(jsonArray.toString(), PersonBean.class);
                    // A fresh adapter is built for every reply instead of notifying the existing
                    // one.
                    LvAdapter lvAdapter = new LvAdapter(PersonListActivity.this, beans);
                    lv.setAdapter(lvAdapter);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    /**
     * Each call creates its own HttpThread with the service URL, a namespace string, the operation
     * name HrList and the keyword map.
     */
    private void getdata(String s) {
        HttpThread httpThread = new HttpThread(handlerdata, PersonListActivity.this);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("guanjianzi", s);
        httpThread.doStart("http://androiddriver.service.example:8866/webservice.asmx", "http://tempuri.org/", "HrList", params);
    }

    /**
     * Caches one row's views in the row's tag so that recycled rows skip the findViewById lookups.
     */
    class Holer {
        ImageView iv;
        TextView tv1, tv2, tv3;

    }

    class LvAdapter extends BaseAdapter {
        private List<PersonBean> personBeans;
        private Context context;

        public LvAdapter(Context context, List<PersonBean> personBeans) {
            this.personBeans = personBeans;
            this.context = context;
        }

        @Override
        public int getCount() {
            return personBeans.size();
        }

        @Override
        public Object getItem(int position) {
            return personBeans.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are simply positions, not person ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            Holer holer = null;
            // A row is inflated only when the ListView has no recycled view to offer.
            if (convertView == null) {
                holer = new Holer();
                convertView = View.inflate(context, R.layout.lv_item_person, null);
                holer.tv1 = (TextView) convertView.findViewById(R.id.tv);
                holer.tv2 = (TextView) convertView.findViewById(R.id.tv2);
                holer.tv3 = (TextView) convertView.findViewById(R.id.tv3);
                holer.iv = (ImageView) convertView.findViewById(R.id.iv);
                convertView.setTag(holer);
            } else {
                holer = (Holer) convertView.getTag();
            }
            holer.tv1.setText(personBeans.get(position).getName());
            holer.tv3.setText(personBeans.get(position).getTianbiaoriqi());
            // For example, if getYingpingangwei returns "X", the text shown is "找一份X工作".
            holer.tv2.setText("找一份" + personBeans.get(position).getYingpingangwei() + "工作");
            // Both branches set the image, so a recycled row never keeps the previous person's
            // picture. A null or empty value loads the default drawable without the circle
            // transform. Otherwise the value is appended to Consts.PERSONPIC and loaded with the
            // circle transform.
            if (TextUtils.isEmpty(personBeans.get(position).getTouxiang())) {
                Glide.with(context).load(R.drawable.add_person_img).into(holer.iv);
            } else {
                String path = Consts.PERSONPIC + personBeans.get(position).getTouxiang();
                Glide.with(context).load(path).transform(new GlideCircleTransform(PersonListActivity.this)).into(holer.iv);
            }

            return convertView;
        }

    }
}
