/*
 * Shows a grid of service tiles and sends each tap to another screen or to a notice. onCreate sets
 * the layout, then initView finds the GridView and attaches the click handler, and then initData
 * installs an adapter built from the parallel title and image arrays. A tile's index in those
 * arrays is also the position the click handler checks. Reordering an array therefore changes both
 * a tile's label or icon and where the tile leads.
 */
package cn.com.zaldano;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.zaldano.main.PersonListActivity;
import cn.com.zaldano.util.Utils;

//服务界面
public class ServiceActivity extends Activity {


    private GridView gv;
    /**
     * Tile labels in grid order. getCount returns this length, so it sets how many tiles appear.
     */
    private String[] title = {"老兵人才库", "八一商城", "推荐有奖", "司机招募", "加盟代理","官方网站","折扣加油","违章查询","购买车辆"};
    /**
     * Icons matched to title by index. This array needs at least as many entries as title, or
     * getView throws ArrayIndexOutOfBoundsException for the extra positions.
     */
    private int[] image = {R.drawable.service_xyk, R.drawable.service_weizhang, R.mipmap.xf_14, R.mipmap.xf_15, R.mipmap.xf_17,R.mipmap.xf_18, R.drawable.service_oil, R.drawable.service_weizhang, R.drawable.service_bug};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service);
        // initView must run first, because initData calls setAdapter on gv, which only initView
        // assigns.
        initView();
        initData();
    }

    private void initData() {
        gv.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return title.length;
            }

            @Override
            public Object getItem(int position) {
                return title[position];
            }

            @Override
            public long getItemId(int position) {
                // The item id is just the position, and no other id is kept.
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Each call inflates a new tile from item_gv_service and fills it from the two
                // arrays at the same position.
                View inflate = LayoutInflater.from(ServiceActivity.this).inflate(R.layout.item_gv_service, null);
                TextView service_tv = (TextView) inflate.findViewById(R.id.service_tv);
                ImageView service_icon = (ImageView) inflate.findViewById(R.id.service_icon);
                service_tv.setText(title[position]);
                // The icon is applied as the view's background rather than its image source.
                service_icon.setBackgroundResource(image[position]);
                return inflate;
            }
        });
    }

    private void initView() {
        Utils.Init(this,"老兵服务").dismiss();
        gv = (GridView) findViewById(R.id.gv);
        gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions follow the title array, so position 0 is the first tile and opens the
                // person list with fixed name and path extras.
                if(position == 0){
                    Intent intent = new Intent(ServiceActivity.this, PersonListActivity.class);
                    intent.putExtra("name", "战友");
                    intent.putExtra("path", "zy");
                    startActivity(intent);
                } else if (position == 2) {
                    // 推荐有奖：点击无响应
                }else if(position == 3){
                    startActivity(new Intent(ServiceActivity.this, RegisterDriverActivity.class));
                }else if(position == 4){
                    Intent intent = new Intent(ServiceActivity.this, JiaMengAct.class);
                    startActivity(intent);
                }else if(position == 1){
                    // Positions 1, 5 and 7 all open WAPActivity and differ only in the name and
                    // path extras they pass.
                    Intent intent = new Intent(ServiceActivity.this, WAPActivity.class);
                    intent.putExtra("name", "八一商城");
                    intent.putExtra("path", "shop");
                    startActivity(intent);
                }else if(position == 5){
                    Intent intent = new Intent(ServiceActivity.this, WAPActivity.class);
                    intent.putExtra("name", "官方网站");
                    intent.putExtra("path", "guanwang");
                    startActivity(intent);
                }else if(position == 7){
                    Intent intent = new Intent(ServiceActivity.this, WAPActivity.class);
                    intent.putExtra("name", "违章查询");
                    intent.putExtra("path", "weizhang");
                    startActivity(intent);
                }else {
                    // Positions 6 and 8, and any position not matched above, only show this short
                    // toast.
                    Toast.makeText(ServiceActivity.this, "暂未开通，尽请期待", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }
}
