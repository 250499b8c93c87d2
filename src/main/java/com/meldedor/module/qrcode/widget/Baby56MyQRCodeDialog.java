/*
 * Shows a centred dialog with the user's ID, name and avatar, plus a QR code built from that ID.
 * The constructor does all the work: it inflates the layout, finds the views and fills them from a
 * list that holds the ID at index 0, the name at 1 and the avatar URL at 2. createQRCode wraps the
 * ID in a card-type info object and has the SDK singleton turn it into the string that is encoded.
 * That string is then encoded into the bitmap shown in the image view.
 */
package com.meldedor.module.qrcode.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldedor.R;
import com.meldedor.common.utils.Baby56ToastUtils;
import com.meldedor.common.widget.Baby56CircleDraweeView;
import com.meldedor.module.qrcode.zxing.encoding.EncodingHandler;
import com.meldedor.sdk.Baby56App;
import com.google.zxing.WriterException;

import java.util.List;

public class Baby56MyQRCodeDialog extends Dialog {
	private Context context;

	private Baby56CircleDraweeView headPic;
	private TextView name;
	private TextView id;
	private ImageView img_qrcode;
	private String codeInfoString;
	private Baby56App.Baby56QRCodeInfo QRCodeInfo = null;

	public Baby56MyQRCodeDialog(Context context, List<String> content) {
		this(context, content, R.style.QRCodeDialog);
	}

	public Baby56MyQRCodeDialog(final Context context, List<String> content,
			int theme) {
		super(context, theme);
		this.context = context;
		setContentView(R.layout.dialog_my_qrcode);
		getWindow().getAttributes().gravity = Gravity.CENTER;
		headPic = (Baby56CircleDraweeView) findViewById(R.id.cdv_dialog_my_qrcode_userface);
		name = (TextView) findViewById(R.id.tv_dialog_my_qrcode_name);
		id = (TextView) findViewById(R.id.tv_dialog_my_qrcode_id);
		img_qrcode = (ImageView) findViewById(R.id.img_dialog_my_qrcode);
		// With fewer than three entries, only a toast is shown and every view keeps its layout
		// default; the dialog is still built and can be shown.
		if(content.size()<3){
			Baby56ToastUtils.showLongToast(context, "获取数据错误,请稍后重试！");
		}else{
			id.setText("ID: "+content.get(0));
			// The QR code is built from the ID, so a bad ID affects only the image; the name and
			// avatar are still set.
			createQRCode(content.get(0), img_qrcode);
			name.setText(content.get(1));
			headPic.setImageUrl(content.get(2));
		}
		
	}

	/**
	 * Integer.valueOf requires a purely numeric ID: "12345" works, but "abc" or "" throws
	 * NumberFormatException, which shows a toast and leaves the image empty.
	 */
	private void createQRCode(String content, ImageView imageView) {
		try {
			QRCodeInfo = new Baby56App.Baby56QRCodeInfo(
					Baby56App.Baby56QRCodeContentType.QRCodeContentType_MyCard.getValue(),
					Integer.valueOf(content));
			codeInfoString = Baby56App.getInstance().generateQRCodeContent(QRCodeInfo);
			Drawable d = context.getResources().getDrawable(
					R.drawable.notification);
			((BitmapDrawable) d).getBitmap();
			// The encoded string, not the raw ID, goes into the QR code, with 1000 passed to the
			// encoder as its second argument.
			Bitmap qrCodeBitmap = EncodingHandler.createQRCode(
					codeInfoString, 1000);
			imageView.setImageBitmap(qrCodeBitmap);
		} catch (NumberFormatException e) {
			Baby56ToastUtils.showLongToast(context, "数据初始化异常，稍后再试!");
			e.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (WriterException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void show() {
		super.show();

	}

	@Override
	public void dismiss() {
		super.dismiss();
	}

}
