package com.sf.stickerfactory.Utils;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.method.MovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

public class TextViewHelper {

	/**
	 * Create link to a string and set clickable listener to those clicked string
	 * 
	 * @param tv
	 * --textview reference
	 * @param strLongText
	 * --the string used to create linked string
	 * @param mLinkSpanClass
	 * --object of LinkSpanClass as per comment below
	 */
	static public void setLinkableTextView(TextView tv, final String strLongText,
			final LinkSpanClass mLinkSpanClass) {

		// The movement method is set before the text so the spans answer clicks.
		makeLinksFocusable(tv);
		tv.setText(makeLinkSpans(strLongText, mLinkSpanClass));
	}

	static private SpannableString makeLinkSpan(final CharSequence strLinkText,
			final View.OnClickListener ocl) {

		final SpannableString result = new SpannableString(strLinkText);
		result.setSpan(new ClickableString(ocl), 0, strLinkText.length(),
				Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		return result;
	}

	/**
	 * create linked string with clickable listener as per the string and the clickable listener needs
	 * 
	 * @param strLongText
	 * -- the string used to create linked string
	 * @param mLinkSpanClass
	 * --object of LinkSpanClass as per comment below
	 * @return string with the hyperlink
	 */
	static private SpannableString makeLinkSpans(final String strLongText,
			final LinkSpanClass mLinkSpanClass) {

		final SpannableString result = new SpannableString(strLongText);
		int nStart = 0;
		for (int i = 0; i < mLinkSpanClass.mTextStrings.size(); i++) {
			// Only the last occurrence of each phrase gets linked; a missing phrase gives -1 and
			// setSpan throws.
			nStart = strLongText.lastIndexOf(mLinkSpanClass.mTextStrings.get(i));
			result.setSpan(new ClickableString(mLinkSpanClass.ls.get(i)), nStart, nStart
					+ mLinkSpanClass.mTextStrings.get(i).length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		}
		return result;
	}

	static private void makeLinksFocusable(TextView tv) {
		MovementMethod m = tv.getMovementMethod();
		if ((m == null) || !(m instanceof LinkMovementMethod)) {
			// Nothing is set when the view has link clicking turned off.
			if (tv.getLinksClickable()) {
				tv.setMovementMethod(LinkMovementMethod.getInstance());
			}
		}
	}

	/**
	 * The two lists run in parallel; index i of the text goes with index i of the listener, so add
	 * to them only through AddNewItems.
	 */
	public static class LinkSpanClass {
		public ArrayList<String> mTextStrings = new ArrayList<String>();
		public ArrayList<View.OnClickListener> ls = new ArrayList<View.OnClickListener>();

		public void AddNewItems(String strHyperLinkText, View.OnClickListener clickListener) {
			mTextStrings.add(strHyperLinkText);
			ls.add(clickListener);
		}
	}

	static private class ClickableString extends ClickableSpan {
		private View.OnClickListener mListener;

		public ClickableString(View.OnClickListener l) {
			mListener = l;
		}

		@Override
		public void onClick(View v) {
			mListener.onClick(v);
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			super.updateDrawState(ds);
			// Overrides the theme link color with a fixed orange and keeps the underline.
			ds.setColor(Color.parseColor("#ff6801"));
			ds.setUnderlineText(true);
		}
	}

}
