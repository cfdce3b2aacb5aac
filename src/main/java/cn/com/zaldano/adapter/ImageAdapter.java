/*
 * Supplies an endless, wrapping strip of ad images to an adapter view, taking image URLs either
 * from a plain string list or from the static ImgBean list. getCount reports Integer.MAX_VALUE
 * whenever there is data, and getItem and getView map any position back with modulo, so with 3
 * images position 7 shows image 1. getView inflates or reuses the row, points AQuery's file cache
 * at a folder on external storage, then either shows an already cached file (mode 2) or loads the
 * URL through AQuery.
 */
package cn.com.zaldano.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import cn.com.zaldano.R;
import cn.com.zaldano.bean.ImgBean;

import com.androidquery.AQuery;
import com.androidquery.util.AQUtility;

import java.io.File;
import java.util.List;

public class ImageAdapter extends BaseAdapter {
	/**
	 * Static, so every adapter instance shares it; the three-argument constructor overwrites it
	 * for all of them.
	 */
	public static List<ImgBean> AdImages;
	private Context context = null;
	private AQuery listAq = null;
	/**
	 * When non-null this list wins over AdImages in getCount, getItem and getView.
	 */
	private List<String> pics;
	public ImageAdapter(Context context) {

		this.context = context;
	}

	@Override
	public Object getItem(int position) {
		return pics != null ? pics.get(position % pics.size()) : AdImages.get(position % AdImages.size());
	}

	
	  public ImageAdapter(Activity context, List<ImgBean> adImages, AQuery listAq) 
	  { this.context = context; 
	  this.AdImages = adImages; 
	  this.listAq = listAq; 
	  }
	  
	/*
	 * -------------------顶部广告图设置---
	 */
	public ImageAdapter(Activity context, List<String> pics, AQuery listAq, int mode) {
		this.context = context;
		this.pics = pics;
		this.listAq = listAq;
		System.out.println("pics===========" + pics);
		m = mode;
	}

	@Override
	public int getCount() {
		List<?> images = pics != null ? pics : AdImages;
		// Returns 0 when the chosen list is null or empty; otherwise the huge count lets the view
		// scroll without end.
		return images == null || images.isEmpty() ? 0 : Integer.MAX_VALUE;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	/**
	 * Display mode: 2 shows only files already in AQuery's cache, any other value fetches the URL.
	 */
	int m;

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		System.out.println("getview===============================");
		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(context);
			convertView = inflater.inflate(R.layout.list_item_ads, null);
		}
		// Rebinds the shared AQuery to this possibly reused row before setting its image.
		AQuery adAq = listAq.recycle(convertView);
		DisplayMetrics dm = new DisplayMetrics();
		dm = context.getResources().getDisplayMetrics();
		int screenWidth = dm.widthPixels;
		int screenHeight = dm.heightPixels;
		File extStore = Environment.getExternalStorageDirectory();
		File cacheDir = new File(extStore, "android query Test");
		AQUtility.setCacheDir(cacheDir);
		String url = pics != null ? pics.get(position % pics.size()) : AdImages.get(position % AdImages.size()).getTupian();

		final File cachedFile = adAq.getCachedFile(url);
		System.out.println("m==========" + m);
		// In mode 2 nothing is fetched; a URL with no cached file leaves the image view unchanged.
		if (m == 2) {
			if (cachedFile != null) {
				System.out.println("文件");
				String pictures = pics.get(position % pics.size());
				System.out.println("imageadapter============url" + pictures);

					adAq.id(convertView.findViewById(R.id.ads_img)).image(cachedFile, screenWidth);
			} else {
				System.out.println("空了");

			}

		} else {
			// Arguments: no memory cache, file cache on, scaled to screen width, no fallback
			// image.
			adAq.id(convertView.findViewById(R.id.ads_img)).image(url, false, true, screenWidth, 0);
		}

		return convertView;
	}

	public List<ImgBean> getAdImages() {
		return AdImages;
	}

	public Context getContext() {
		return context;
	}

}
