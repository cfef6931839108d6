/*
 * Lets the user pick a birth date from three chained spinners and returns it to the caller. The
 * year list runs from the current year down to 1950 and months run from 12 down to 1, while the
 * day list is rebuilt from the chosen month and year. Picking a year installs a fresh month
 * adapter, and picking a month rebuilds the day array and adapter, so each choice resets the
 * spinners after it. Commit puts the date into the result in two text forms under result code 10.
 */
package com.talleza.futoubang.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.talleza.futoubang.R;
import com.talleza.futoubang.commen.AppContext;
import com.talleza.futoubang.commen.BaseActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

//生日视图页
public class CQS_BirthdayActivity extends Activity implements BaseActivity {

	ImageView imageViewBack, imageViewCommit;
	/**
	 * Read once when the activity is created, and used as the top of the year list.
	 */
	int currentYear = Calendar.getInstance().get(Calendar.YEAR);
	Integer[] day;
	Integer[] month;
	Integer[] year;
	int chosedYear, chosedMonth, chosedDay;
	Spinner yearSpinner, monthSpinner, daySpinner;
	/**
	 * Result code 10 tells the caller a date was committed; the back image closes without calling
	 * setResult.
	 */
	final int RESULT_CODE = 10;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.cqs_activity_birthday);
		// initDate has to run before initView, because the adapters set in initView read the year
		// and month arrays, which would still be null otherwise.
		initDate();
		initView();
		setListener();
	}

	@Override
	public void initView() {
		AppContext.getInstance().addActivity(this);
		imageViewBack = (ImageView) findViewById(R.id.imageview_birthday_back);
		imageViewCommit = (ImageView) findViewById(R.id.imageview_birthday_commit);
		yearSpinner = (Spinner) findViewById(R.id.spinner_year);
		monthSpinner = (Spinner) findViewById(R.id.spinner_month);
		daySpinner = (Spinner) findViewById(R.id.spinner_day);

		YearAdapter yearAdapter = new YearAdapter();
		yearSpinner.setAdapter(yearAdapter);
		yearSpinner.setOnItemSelectedListener(new OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Each year change installs a fresh month adapter and listener, and that listener
				// rebuilds the days, so a February list follows the leap rule for the newly chosen
				// year.
				chosedYear = year[position];
				MonthAdapter monthAdapter = new MonthAdapter();
				monthSpinner.setAdapter(monthAdapter);
				monthSpinner
						.setOnItemSelectedListener(new OnItemSelectedListener() {

							@Override
							public void onItemSelected(AdapterView<?> parent,
									View view, int position, long id) {
								chosedMonth = month[position];
								// The day count depends on both chosedMonth and chosedYear, so
								// initDay runs here before the day adapter is made.
								initDay();
								DayAdapter dayAdapter = new DayAdapter();
								daySpinner.setAdapter(dayAdapter);
								daySpinner
										.setOnItemSelectedListener(new OnItemSelectedListener() {

											@Override
											public void onItemSelected(
													AdapterView<?> parent,
													View view, int position,
													long id) {
												chosedDay = day[position];
											}

											@Override
											public void onNothingSelected(
													AdapterView<?> parent) {

											}

										});
							}

							@Override
							public void onNothingSelected(AdapterView<?> parent) {

							}
						});
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {

			}
		});
	}

	@Override
	public void setListener() {
		imageViewBack.setOnClickListener(this);
		imageViewCommit.setOnClickListener(this);
	}

	@Override
	public void initDate() {
		// These presets match the first entries of the year and month lists: the current year and
		// month 12.
		chosedYear = currentYear;
		chosedMonth = 12;
		initYear();
		initMonth();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageview_birthday_back:
			finish();
			break;
		case R.id.imageview_birthday_commit:
			Intent data =new Intent();
			Bundle dt =new Bundle();
			// "date" holds the display form and "datepoke" the zero-padded yyyy-MM-dd form; if
			// parsing fails, "datepoke" is left out of the bundle.
			dt.putString("date", getDate(chosedYear,chosedMonth,chosedDay));
			try {
				dt.putString("datepoke",getDatePoke(chosedYear,chosedMonth,chosedDay));
			} catch (ParseException e) {
				e.printStackTrace();
			}
			data.putExtras(dt);    
			setResult(RESULT_CODE,data);
			finish();
			break;
		default:
			break;
		}
	}

	void initYear() {
		int cYear = currentYear;
		// The range runs from the current year down to 1950 inclusive, which is why 1 is added:
		// currentYear - 1950 + 1 entries.
		int showYearNum = currentYear - 1950 + 1;
		year = new Integer[showYearNum];
		for (int i = 0; i < showYearNum; i++) {
			year[i] = cYear;
			cYear = cYear - 1;
		}
		Log.i("chen", "9");
	}

	void initMonth() {
		month = new Integer[12];
		for (int i = 0; i < 12; i++) {
			// Months run downward, so index 0 holds 12 and index 11 holds 1.
			month[i] = 12 - i;
		}
	}

	void initDay() {
		int dayNum;
		// Example: month 2 in a leap year gives 29 days, and day becomes [29, 28, ..., 1].
		if (chosedMonth == 1 || chosedMonth == 3 || chosedMonth == 5
				|| chosedMonth == 7 || chosedMonth == 8 || chosedMonth == 10
				|| chosedMonth == 12) {
			dayNum = 31;
		} else if (chosedMonth == 4 || chosedMonth == 6 || chosedMonth == 9
				|| chosedMonth == 11) {
			dayNum = 30;
		} else {
			if (isLeapYear()) {
				dayNum = 29;
			} else {
				dayNum = 28;
			}
		}
		day = new Integer[dayNum];
		for (int i = 0; i < dayNum; i++) {
			day[i] = dayNum - i;
		}
	}

	boolean isLeapYear() {
		// && binds tighter than ||, so this reads as divisible by 400, or divisible by 4 and not
		// by 100; a year divisible by 100 but not by 400 is not a leap year.
		if (chosedYear % 400 == 0 || chosedYear % 4 == 0
				&& chosedYear % 100 != 0) {
			return true;
		} else {
			return false;
		}
	}

	String getDate(int year, int month, int day) {
		// No zero padding is added, so month 3 and day 5 give "<year>年3月5日".
		return new StringBuilder().append(year).append("年").append(month)
				.append("月").append(day).append("日").toString();
	}
	
	String getDatePoke(int year, int month, int day) throws ParseException {
		   // SimpleDateFormat accepts the one-digit fields when parsing, and formatting again pads
		   // them, so month 3 and day 5 come back as 03 and 05.
		   SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
		   Date date = format.parse(new StringBuilder().append(year).append("-").append(month)
					.append("-").append(day).toString());
	       return format.format(date);
	}

	/**
	 * Reads the year field on every call instead of keeping a copy, and inflates a new row each
	 * time without reusing convertView.
	 */
	class YearAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return year.length;
		}

		@Override
		public Object getItem(int position) {
			return year[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.cqs_tedit_pop_listitem, null);
			TextView txtDate = (TextView) view
					.findViewById(R.id.textview_pop_listitem);
			txtDate.setText(year[position] + "");
			return view;
		}

	}

	/**
	 * Works like YearAdapter, but over the month array.
	 */
	class MonthAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return month.length;
		}

		@Override
		public Object getItem(int position) {
			return month[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.cqs_tedit_pop_listitem, null);
			TextView txtDate = (TextView) view
					.findViewById(R.id.textview_pop_listitem);
			txtDate.setText(month[position] + "");
			return view;
		}
	}

	/**
	 * Reads day when it is called, so it shows whatever array initDay built last.
	 */
	class DayAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return day.length;
		}

		@Override
		public Object getItem(int position) {
			return day[position];
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = LayoutInflater.from(getApplicationContext()).inflate(
					R.layout.cqs_tedit_pop_listitem, null);
			TextView txtDate = (TextView) view
					.findViewById(R.id.textview_pop_listitem);
			txtDate.setText(day[position] + "");
			return view;
		}
	}

}
