/*
 * Wraps a layout-inflated DatePicker in an AlertDialog and formats the picked date as zero-padded
 * strings. build must run before show, which otherwise throws IllegalStateException. build also
 * gives both buttons the same listener, so that listener must tell them apart by its button
 * argument. The three getters read the picker's day, month and year into shared fields and differ
 * only in order and separator: dd/MM/yyyy, MM/dd/yyyy and yyyy-MM-dd. Each call overwrites those
 * fields, so they hold the result of the latest call.
 */
package com.rallerel.esadmin;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.DatePicker;

public class DateMonthYearPicker 
{

	private AlertDialog.Builder builder;
	private AlertDialog pickerDialog;
	private Activity activity;
	/**
	 * Set only by build; show checks it so that the dialog is never shown before pickerDialog
	 * exists.
	 */
	private boolean build = false;
	private View view;
	private DatePicker datePicker;


	private int currentYear;
	private int currentMonth;

	int day, month, year;

	String Day, Month, Year, Date;

	public DateMonthYearPicker(Activity activity) {
		this.activity = activity;
		// datePicker is assigned only in build, from this view, so calling any getter before build
		// fails with a null datePicker.
		view = activity.getLayoutInflater().inflate(R.layout.date_picker_view, null);
	}

	/**
	 * Builds the date picker dialog
	 */
	public void build(DialogInterface.OnClickListener listener)
	{
		datePicker = (DatePicker) view.findViewById(R.id.datepicker);
		builder = new AlertDialog.Builder(activity);
		builder.setView(view);
		builder.setTitle(activity.getString(R.string.select_date));
		// Both buttons share one listener; its which argument is DialogInterface.BUTTON_POSITIVE
		// or BUTTON_NEGATIVE.
		builder.setPositiveButton(activity.getString(R.string.yes), listener);
		builder.setNegativeButton(activity.getString(R.string.no), listener);


		build = true;
		pickerDialog = builder.create();


		// The returned strings are discarded here; these calls only fill the day, month, year and
		// string fields from the picker's initial date.
		getCurrentDate();

		getCurrentDate1();

	}

	public String getCurrentDate() {

		StringBuilder builder = new StringBuilder();
		day = datePicker.getDayOfMonth();
		// DatePicker months are zero-based, so 1 is added; an index of 2 becomes month 3 and is
		// formatted as "03".
		month = datePicker.getMonth() + 1;
		year = datePicker.getYear();

		// Single-digit values get a leading zero: day 7 becomes "07", while day 15 stays "15".
		if (day >= 1 && day <= 9) {
			Day = "0" + day;
		} else if (day > 9) {
			Day = String.valueOf(day);
		}
		if (month >= 1 && month <= 9)
		{
			Month = "0" + month;
		}
		else if (month > 9)
		{
			Month = String.valueOf(month);
		}
		Year = String.valueOf(year);

		// Day first: day 5 of month 3 gives "05/03/" followed by the year.
		Date = Day + "/" + Month + "/" + Year;

		return Date;

	}


    public String getLeaveDate() {


        StringBuilder builder = new StringBuilder();
        day = datePicker.getDayOfMonth();
        month = datePicker.getMonth() + 1;
        year = datePicker.getYear();

        if (day >= 1 && day <= 9) {
            Day = "0" + day;
        } else if (day > 9) {
            Day = String.valueOf(day);
        }
        if (month >= 1 && month <= 9)
        {
            Month = "0" + month;
        }
        else if (month > 9)
        {
            Month = String.valueOf(month);
        }
        Year = String.valueOf(year);

        // Month first: day 5 of month 3 gives "03/05/" followed by the year.
        Date = Month + "/" + Day + "/" + Year;

        return Date;

    }


	public String getCurrentDate1() {

		StringBuilder builder = new StringBuilder();
		day = datePicker.getDayOfMonth();
		month = datePicker.getMonth()+1;
		year = datePicker.getYear();

		if (day >= 1 && day <= 9) {
			Day = "0" + day;
		} else if (day > 9) {
			Day = String.valueOf(day);
		}
		if (month >= 1 && month <= 9)
		{
			Month = "0" + month;
		}
		else if (month > 9)
		{
			Month = String.valueOf(month);
		}
		Year = String.valueOf(year);

		// Year first with dashes: day 5 of month 3 gives the year followed by "-03-05", so
		// four-digit-year strings sort in date order as text.
		Date = Year + "-" + Month + "-" + Day;

		return Date;

	}

	/**
	 * Shows the date picker dialog
	 */
	public void show() {
		if (!build) {
			throw new IllegalStateException("Build picker before use");
		} else {
			pickerDialog.show();
		}
	}
}
