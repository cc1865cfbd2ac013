// Stand-in for the downloaded exit plug-in (back.jar, class com.meltavel.back.BackWidget): written
// from the app's calls. The app loads it by name through PluginLoader; here it comes from the class
// path. Its dialog shows the exit pictures and two buttons, id 0 (exit) and id 1 (stay), whose
// clicks go to the activity that created it.
package com.meltavel.back;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.meltavel.interfaces.IBack;

import java.util.HashMap;
import java.util.TreeMap;

public class BackWidget implements IBack {

	private final Context context;
	private HashMap pictures = new HashMap();
	private Dialog dialog = null;
	private int clickedId = -1;

	public BackWidget(Context context) {
		this.context = context;
	}

	/** Records the button the activity was told of and closes the dialog. */
	@Override
	public void clickButtonID(int id) {
		clickedId = id;
		if (dialog != null && dialog.isShowing())
			dialog.dismiss();
	}

	/** The exit pictures, by file name. */
	@Override
	public void setNetPic(HashMap pictures) {
		this.pictures = pictures != null ? pictures : new HashMap();
	}

	@Override
	public Dialog setView() {
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setGravity(Gravity.CENTER);
		root.setBackgroundColor(Color.rgb(0x20, 0x20, 0x28));
		LinearLayout pictureRow = new LinearLayout(context);
		pictureRow.setGravity(Gravity.CENTER);
		for (Object picture : new TreeMap(pictures).values()) {
			ImageView image = new ImageView(context);
			image.setImageBitmap((Bitmap) picture);
			image.setPadding(10, 10, 10, 10);
			pictureRow.addView(image);
		}
		root.addView(pictureRow);
		TextView question = new TextView(context);
		question.setText("确定退出吗？");
		question.setTextColor(Color.WHITE);
		question.setTextSize(24);
		question.setGravity(Gravity.CENTER);
		root.addView(question);
		LinearLayout buttonRow = new LinearLayout(context);
		buttonRow.setGravity(Gravity.CENTER);
		Button exit = button(0, "退出");
		Button stay = button(1, "取消");
		buttonRow.addView(exit);
		buttonRow.addView(stay);
		root.addView(buttonRow);
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(root);
		stay.requestFocus();
		return dialog;
	}

	private Button button(int id, String text) {
		Button button = new Button(context);
		button.setId(id);
		button.setText(text);
		button.setOnClickListener((View.OnClickListener) context);
		return button;
	}
}
