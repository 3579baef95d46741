/*
 * Lets the user pick a birth date in three picker columns and a gender, then stores them. onCreate
 * fills the year and month columns, attaches a listener to each picker, restores any saved
 * birthday and shows the saved gender. The listeners hold the current selections.
 * refreshDateOptions rebuilds the day column from them, and saveInput joins them into a
 * year年month月day日 string, derives the constellation name and writes birthday, constellation and
 * gender to AppPreferences before closing. restoreBirthday reads back the same string format that
 * saveInput writes.
 */
package com.zaldenix.nanajiang.activity;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zaldenix.nanajiang.R;
import com.zaldenix.nanajiang.common.AppPreferences;
import com.zaldenix.nanajiang.widget.PickerView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class PredictionInputActivity extends BaseActivity {

    @Bind(R.id.year_pv)
    PickerView year_pv;

    @Bind(R.id.month_pv)
    PickerView month_pv;

    @Bind(R.id.date_pv)
    PickerView date_pv;

    @Bind(R.id.rl_save_constellation_input)
    RelativeLayout rl_save_input;

    @Bind(R.id.iv_gender_male)
    ImageView icon_male;

    @Bind(R.id.iv_gender_female)
    ImageView icon_female;

    @Bind(R.id.constellation_gender_male)
    TextView tv_gender_male;

    @Bind(R.id.constellation_gender_female)
    TextView tv_gender_female;

    /**
     * Each listener keeps its column's selected item as a String; saveInput and refreshDateOptions
     * read these rather than the pickers.
     */
    private PredictionOutputSelectListener yearListener;
    private PredictionInputSelectListener monthListener;
    private PredictionInputValueListener dateListener;

    private int maleColor;
    private int femaleColor;
    private int greyColor;

    public static final String TAG = PredictionInputActivity.class.getSimpleName();

    /**
     * Cut-off day per month, with index 0 for January: a day below the entry belongs to the name
     * at the same index, otherwise to the next name.
     */
    private static final int[] CONSTELLATION_DAYS = {20, 19, 21, 20, 21, 22, 23, 23, 23, 24, 23, 22};
    /**
     * Thirteen names cover twelve months so that December on or after its cut-off can read index
     * 12, which repeats the first entry.
     */
    private static final String[] CONSTELLATION_NAMES = {"摩羯座", "水瓶座", "双鱼座", "白羊座", "金牛座", "双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座", "摩羯座"};
    private boolean female;

    /**
     * Returns the constellation name for the given month (1-12) and day.
     */
    public static String getConstellation(int month, int day) {
        // Example: month 1, day 19 gives 19 < 20 and index 0; day 20 gives index 1. A month
        // outside 1-12 throws ArrayIndexOutOfBoundsException.
        return day < CONSTELLATION_DAYS[month - 1] ? CONSTELLATION_NAMES[month - 1] : CONSTELLATION_NAMES[month];
    }

    /**
     * Splits the stored string on 年, 月 and 日 in turn, so "1990年5月12日" gives "1990", "5" and "12".
     */
    private void restoreBirthday(){
        String birthday = AppPreferences.getInstance(this).getString("birthday");
        // With nothing saved, the pickers show the current year, month 8 and day 23.
        if (birthday==null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            int year = calendar.get(Calendar.YEAR);
            year_pv.setSelected(String.valueOf(year));
            month_pv.setSelected(Integer.toString(8));
            date_pv.setSelected(Integer.toString(23));
        }else{
            String year = String.valueOf(2016);
            String month = String.valueOf(7);
            String date = String.valueOf(23);
            // If a split finds no further part, the exception is printed. Parts read before it
            // keep their parsed values, and the rest keep the defaults 2016, 7 and 23.
            try{
                String[] yearParts = birthday.split("年");
                year = yearParts[0];
                String[] monthParts = yearParts[1].split("月");
                month = monthParts[0];
                String[] dateParts = monthParts[1].split("日");
                date = dateParts[0];
            }catch (Exception e){
                e.printStackTrace();
            }
            year_pv.setSelected(year);
            month_pv.setSelected(month);
            date_pv.setSelected(date);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prediction_input);
        // The bound fields are null until this call, so every picker call must follow it.
        ButterKnife.bind(this);
        year_pv.setData(getYearOptions());
        month_pv.setData(getMonthOptions());
        Calendar calendar = Calendar.getInstance();
        // The day column starts with the length of the current month. restoreBirthday below
        // replaces it with the restored month's days once the year and month are selected.
        date_pv.setData(getDaysInMonth(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1));
        yearListener = new PredictionOutputSelectListener(this);
        monthListener = new PredictionInputSelectListener(this);
        dateListener = new PredictionInputValueListener(this);
        year_pv.setOnSelectListener(yearListener);
        month_pv.setOnSelectListener(monthListener);
        date_pv.setOnSelectListener(dateListener);
        // Listeners are attached first so that selections made while restoring reach them.
        restoreBirthday();
        // Colours are loaded before the gender display below, which uses them; isMale and isFemale
        // need them too.
        maleColor = getResources().getColor(R.color.xingzuo_dingwei_gender_male);
        femaleColor = getResources().getColor(R.color.xingzuo_dingwei_gender_female);
        greyColor = getResources().getColor(R.color.common_grey_text_color);

        // The saved flag is true for female; with no saved value, male is shown as chosen.
        female = AppPreferences.getInstance(this).getBoolean("gender", false);
        icon_female.setImageResource(female ? R.drawable.female_icon_chosen : R.drawable.female_icon_grey);
        tv_gender_female.setTextColor(female ? femaleColor : greyColor);
        icon_male.setImageResource(female ? R.drawable.male_icon_grey : R.drawable.male_icon_chosen);
        tv_gender_male.setTextColor(female ? greyColor : maleColor);
    }

    @OnClick(R.id.bar_back_icon_constellation)
    void quit(){
        finish();
    }

    @OnClick(R.id.rl_save_constellation_input)
    void saveInput(){
        String birthDay = yearListener.getSelectedItem() + "年" + monthListener.getSelectedItem() + "月" + dateListener.getSelectedItem() + "日";
        AppPreferences.getInstance(this).putString("birthday", birthDay);
        // parseInt needs numeric month and day items. A null or non-numeric selection throws
        // NumberFormatException after the birthday is stored but before the constellation and
        // gender are saved.
        String constellationCode = getConstellation(Integer.parseInt(monthListener.getSelectedItem()), Integer.parseInt(dateListener.getSelectedItem()));
        AppPreferences.getInstance(this).putString("userConstellation", constellationCode);

        AppPreferences.getInstance(this).putBoolean("gender", female);
        finish();
    }


    /**
     * Returns the day options for the given year and month (1-12).
     */
    private List<String> getDaysInMonth(int year, int month) {
        List<String> monthData = null;
        Calendar cal = Calendar.getInstance();
        // start from the first day so setting the month cannot roll over
        cal.set(Calendar.DAY_OF_MONTH, 1);
        cal.set(Calendar.YEAR, year);
        // Calendar months count from 0, hence month - 1. For example, year 2016 and month 2 give
        // 29 options, "1" to "29".
        cal.set(Calendar.MONTH, month - 1);
        int dates = cal.getActualMaximum(Calendar.DATE);
        monthData = new ArrayList<String>();
        for (int j = 1; j <= dates; j++) {
            monthData.add(String.valueOf(j));
        }
        return monthData;
    }

    /**
     * update the picker in third column
     */
    final void refreshDateOptions() {
        int predictYear;
        // If the year or month lacks a selection, the day options fall back to the current month
        // and the day selection is left as it is.
        if(yearListener.getSelectedItem() == null || monthListener.getSelectedItem() == null){
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(System.currentTimeMillis());
            predictYear = calendar.get(Calendar.YEAR);
            int predictMonth = calendar.get(Calendar.MONTH) + 1;
            date_pv.setData(getDaysInMonth(predictYear, predictMonth));
        }else{
            // Integer.valueOf throws if a listener holds a non-numeric item.
            predictYear = Integer.valueOf(yearListener.getSelectedItem());
            int predictMonth = Integer.valueOf(monthListener.getSelectedItem());
            List<String> customDate = getDaysInMonth(predictYear, predictMonth);
            date_pv.setData(customDate);
            // Puts the listener's day at the middle of the new list: 31 days gives index 15, "16";
            // 28 days gives index 14, "15". Only the listener's item changes here, not the
            // picker's shown selection.
            dateListener.setSelectedItem(customDate.get(customDate.size() / 2));
        }
    }

    /**
     * Returns the year options from 1970 to the current year.
     */
    private List<String> getYearOptions() {
        List<String> currentYears = new ArrayList<String>();
        // Includes the current year; the bound is read again on each pass.
        for (int j = 1970; j <= Calendar.getInstance().get(Calendar.YEAR); j++) {
            currentYears.add(String.valueOf(j));
        }
        return currentYears;
    }

    private List<String> getMonthOptions() {
        List<String> monthLists = new ArrayList<String>();
        // Gives "1" to "12", the month numbers that getConstellation and getDaysInMonth expect.
        for (int j = 1; j < 13; j++) {
            monthLists.add(String.valueOf(j));
        }
        return monthLists;
    }

    @OnClick(R.id.tr_gender_male)
    void isMale(){
        // Only the field and the display change here; the choice is stored when saveInput runs.
        female = false;
        icon_female.setImageResource(R.drawable.female_icon_grey);
        tv_gender_female.setTextColor(greyColor);
        icon_male.setImageResource(R.drawable.male_icon_chosen);
        tv_gender_male.setTextColor(maleColor);
    }

    @OnClick(R.id.tr_gender_female)
    void isFemale(){
        // As in isMale, the choice is kept in the field until saveInput stores it.
        female = true;
        tv_gender_male.setTextColor(greyColor);
        icon_male.setImageResource(R.drawable.male_icon_grey);
        icon_female.setImageResource(R.drawable.female_icon_chosen);
        tv_gender_female.setTextColor(femaleColor);
    }
}
