/*
 * Full-screen popup that shows one image on a black background with a zoom animation; tapping the
 * image area closes it. The image source is chosen by prefix: a string starting with http goes to
 * the drawee's URL loader, a string starting with /storage is decoded from that file into a
 * bitmap, and any other value leaves the image unset. showPopupWindow toggles the popup, showing
 * it at the parent window's top-left if hidden and dismissing it if already shown.
 */
package com.meldedor.module.mine.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.meldedor.R;
import com.meldedor.common.widget.Baby56DraweeView;

import java.io.BufferedInputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class Baby56ShowFacePopupWindow extends PopupWindow {

	private Context context;
	private View contentView;
	private Baby56DraweeView face;

	private String imgUrl;

	public Baby56ShowFacePopupWindow(Context context, String imgUrl) {
		this.context = context;
		this.imgUrl = imgUrl;

		contentView = LayoutInflater.from(context).inflate(
				R.layout.activity_show_face_detail_layout, null);

		setContentView(contentView);

		face = (Baby56DraweeView)contentView.findViewById(R.id.dv_show_face_detail);
		// A null imageUrl throws NullPointerException at the prefix check.
		setFaceImage(imgUrl);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
		setFocusable(true);
		setOutsideTouchable(true);

		this.update();

		// The black ColorDrawable fills the whole screen, since width and height match the parent.
		setAnimationStyle(R.style.ShowFaceZoomIn);
		ColorDrawable dw = new ColorDrawable(context.getResources().getColor(
				R.color.black));
		this.setBackgroundDrawable(dw);

		contentView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			this.showAtLocation(parent, Gravity.NO_GRAVITY, 0, 0);
		} else {
			this.dismiss();
		}
	}

	private void setFaceImage(String imageUrl) {
		if (imageUrl.startsWith("http")) {
			face.setImageUrl(imageUrl);
		} else if (imageUrl.startsWith("/storage")) {
			Bitmap bitmap = null;
			BufferedInputStream bis = null;
			try {

				FileInputStream fis = new FileInputStream(imageUrl);
				bis = new BufferedInputStream(fis);
				// decodeStream returns null for data it cannot decode, which leaves the view
				// without a bitmap.
				bitmap = BitmapFactory.decodeStream(bis);
				face.setImageBitmap(bitmap);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} finally {
				// Closing the buffered stream also closes the FileInputStream it wraps, so this
				// one close releases the file.
				if (bis != null) {
					try {
						bis.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
			}

		}

	}

}
