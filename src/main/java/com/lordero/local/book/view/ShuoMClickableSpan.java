/*
 * Colors a clickable text span and, when it is tapped, opens the book search screen with the title
 * found between the first 《 and the first 》 of the given text.
 */
package com.lordero.local.book.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.lordero.local.book.activity.MainBookSearchActivity;

public class ShuoMClickableSpan extends ClickableSpan {
	Context context;
	String text;
	public ShuoMClickableSpan(String text,Context context){
		this.text = text;
		this.context = context;
	}
	@Override
	public void updateDrawState(TextPaint ds) {
        // Overriding without calling super skips the default link styling, so only the color is
        // applied.
        ds.setColor(Color.parseColor("#65AFE5"));
    }
	@Override
	public void onClick(View widget) {
		Intent intent = new Intent(context,MainBookSearchActivity.class);
		int start = text.indexOf("《");
		int end = text.indexOf("》");
		// If either bracket is missing, nothing starts; for "推荐《三体》吧", "三体" is passed as the name.
		if(start != -1 && end != -1){
			intent.putExtra("name", text.substring(start + 1 , end));
			context.startActivity(intent);
		}
	}
}
