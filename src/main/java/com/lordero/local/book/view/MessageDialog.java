/*
 * Shows a full-screen prompt with confirm and cancel buttons that carries an arbitrary payload and
 * hands it back to a MessageConfirmListener when confirmed. Either constructor sets up the layout
 * and the window, but the buttons and texts are only wired when initViews runs, so callers must
 * call it before showing.
 */
package com.lordero.local.book.view;

import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.lordero.local.book.activity.R;

public class MessageDialog extends Dialog {
	
	private MessageConfirmListener confirmListener;
	private Object payload;
	
	public MessageDialog(Context context,Object payload) {
		super(context, R.style.dialog);
		// This form requires the context itself to implement MessageConfirmListener; the cast
		// throws otherwise.
		confirmListener=(MessageConfirmListener)context;
		super.setContentView(R.layout.dialog_message);
		this.payload=payload;
		setWindow();
	}
	
	/**
	 * @param context
	 * @param payload 携带的参数
	 * @param confirmListener 监听回调
	 */
	public MessageDialog(Context context,Object payload,MessageConfirmListener confirmListener) {
		super(context, R.style.dialog);
		this.payload=payload;
		this.confirmListener=confirmListener;
		super.setContentView(R.layout.dialog_message);
		setWindow();
	}
	
	
	public void initViews(String title,String message){
		TextView titleTv=(TextView)super.findViewById(R.id.dialog_message_title_tv);
		TextView contentTv=(TextView)super.findViewById(R.id.dialog_message_content_tv);
		super.findViewById(R.id.dialog_message_cancel_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel closes the dialog without notifying the listener.
				MessageDialog.this.cancel();
			}
		});
		super.findViewById(R.id.dialog_message_confirm_bt).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Cancel runs before the callback, so the dialog is already closing when confirm
				// receives the payload given at construction.
				MessageDialog.this.cancel();
				confirmListener.confirm(payload);
			}
		});
		titleTv.setText(title);
		contentTv.setText(message);
	}
	
	/**
	 * 设置弹出窗口
	 */
	private void setWindow() {
		Window window = getWindow();
		WindowManager.LayoutParams lp = window.getAttributes();
		DisplayMetrics dm = new DisplayMetrics();
		window.getWindowManager().getDefaultDisplay().getMetrics(dm);
		lp.width = dm.widthPixels;
		lp.height = dm.heightPixels;
		window.setAttributes(lp);
	}
	
	/**
	 * 确认监听
	 */
	public interface MessageConfirmListener{
		/**
		 * 确定
		 */
		void confirm(Object payload);
	}
}
