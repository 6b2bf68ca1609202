/*
 * Abstract base for one labelled field row: each subclass inflates its own layout in initView,
 * which both constructors call, and then gets its FieldBean through one of the init overloads,
 * optionally with the block layout that contains it. Shared helpers open a date or time picker
 * preset from a string and pass the chosen value, zero-padded, to dateCallback or timeCallback,
 * which subclasses may override. getFieldBean hands the bound field back to whoever holds the row.
 */
package com.caltavik.lingdangcrm.ui.detail;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.caltavik.lingdangcrm.model.field.FieldBean;
import com.caltavik.lingdangcrm.util.Utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public abstract class UIParentView extends LinearLayout {

	/**
	 * Containing block layout; it stays null when only the one-argument init is used, so
	 * subclasses check it before casting.
	 */
	protected LinearLayout mBlockParentView;
	protected FieldBean mFieldBean;
	protected TextView mLabelView;

	public UIParentView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}
	
	public UIParentView(Context context) {
		super(context);
		initView(context);
	}

	/**
	 * Runs inside the superclass constructor, before subclass field initializers, so a subclass
	 * field assigned here must not also have an initializer or it is reset afterwards.
	 */
	protected abstract void initView(Context context);
	
	/**
	 * Enables and makes clickable each direct child; most subclasses override this to act on their
	 * content view alone.
	 */
	public void setEditable(){
		if (getChildCount() > 0) {
			for (int i = 0; i < getChildCount(); i++) {
				View view = getChildAt(i);
				view.setClickable(true);
				view.setEnabled(true);
			}
		}
	}

	public void init(FieldBean field) {
		mFieldBean = field;
	}

	public void init(FieldBean field, LinearLayout parentView) {
		mFieldBean = field;
		mBlockParentView = parentView;
	}
	
	/**
	 * Parses str as yyyy-MM-dd to preset the picker; any exception while parsing or building the
	 * dialog is printed and the dialog is not shown.
	 */
	public void showDate(String str){
		try {
			// 获取系统时间
			final Calendar calendar  =Calendar.getInstance();  
			  
			calendar.setTime(Utils.getDateByStr(str, "yyyy-MM-dd"));
	        int year = calendar.get(Calendar.YEAR);  
	        int monthOfYear = calendar.get(Calendar.MONTH);  
	        int dayOfMonth = calendar.get(Calendar.DAY_OF_MONTH);  
	        // 参数依次：上下文对象，日期监听器，年，月，日  
	        DatePickerDialog datePicker = new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker view, int year, int monthOfYear,
						int dayOfMonth) {
					String info = String.valueOf(year)+"-";
					
					// The picker reports a zero-based month, so 0 becomes 1; with a day of 7 the
					// string ends in -01-07.
					monthOfYear+=1;
					if(monthOfYear<10){
						info+="0"+monthOfYear+"-";
					}else{
						info+=monthOfYear+"-";
					}
					if(dayOfMonth<10){
						info+="0"+dayOfMonth;
					}else{
						info+=dayOfMonth;
					}
					dateCallback(info);
				}
			}, year, monthOfYear, dayOfMonth);  
	        datePicker.show();			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public Date getDateByStr(String s, String formart) {
		Date d = null;
		try {
			SimpleDateFormat sdf = new SimpleDateFormat(formart);
			d = sdf.parse(s);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return d;
	}

	/**
	 * Empty hook that receives the picked date as yyyy-MM-dd; override it to store the value.
	 */
	public void dateCallback(String string) {
		
	}
	
	public void showTime(String str){
		try {
			// 获取系统时间
			final Calendar calendar  =Calendar.getInstance();  
			  
			// Parses str as HH:mm to preset the picker, with the same print-and-skip handling of
			// exceptions as showDate.
			calendar.setTime(Utils.getDateByStr(str, "HH:mm"));
	        int hour = calendar.get(Calendar.HOUR_OF_DAY);  
	        int minute = calendar.get(Calendar.MINUTE);  
			
			// The last argument selects 24-hour mode, so hour runs 0 to 23; for hour 9 and minute
			// 5 the callback receives 09:05.
			TimePickerDialog timeDialog = new TimePickerDialog(getContext(), new TimePickerDialog.OnTimeSetListener() {
				@Override
				public void onTimeSet(TimePicker view, int hour, int minute) {
					String info = "";
					if(hour<10){
						info += "0"+hour;
					}else{
						info += hour+"";
					}
					
					if(minute<10){
						info+=":0"+minute;
					}else{
						info+=":"+minute;
					}
					
					timeCallback(info);
				}
			}, hour, minute, true);
			timeDialog.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void timeCallback(String time){
		
	}

	public FieldBean getFieldBean() {
		return mFieldBean;
	}

}
