/*
 * Date picker that opens on the given Calendar's year, month and day, and closes when the user
 * touches outside it.
 */
package com.peldetix.app.views;

import android.app.DatePickerDialog;
import android.content.Context;

import java.util.Calendar;

public class EHCalendar extends DatePickerDialog {
  
  public EHCalendar(Context context, OnDateSetListener callBack, Calendar calendar){
    super(context, callBack, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
    setCanceledOnTouchOutside(true);
  }
  
}
