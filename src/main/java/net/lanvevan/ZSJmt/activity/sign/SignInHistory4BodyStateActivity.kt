/*
 * Shows the signed-in user's sign-in calendar and three sign slots per day (types 1, 2 and 3), and
 * lets the user open a recorded sign-in or start a new one. initData creates a SignPresenter, and
 * its results come back through the inner SignCallback. showSignRecords marks the calendar days,
 * and showSignPeriods labels the slots and stores their time windows. updateSignButtons and
 * updateSignButton then set each slot button's text, colour, clickability and view tag from the
 * selected day's records, the stored periods and a date. The click listener reads that tag to
 * choose what to open, and a result carrying the refresh flag reruns initData.
 */
package net.lanvevan.ZSJmt.activity.sign

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView
import com.obbevo.baselib.util.log.DebugLog
import com.obbevo.baselib.util.common.ToastUtils
import com.obbevo.baselib.view.actionbar.ActionbarView
import com.google.gson.Gson
import net.lanvevan.ZSJmt.R
import net.lanvevan.ZSJmt.activity.BaseActivity
import net.lanvevan.ZSJmt.network.bean.SignResult
import net.lanvevan.ZSJmt.presenter.SignPresenter
import net.lanvevan.middlelib.LoginSession
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean
import net.lanvevan.middlelib.db.jmtBean.SignPeriodBean
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean
import net.lanvevan.middlelib.view.calendar.CalendarDay
import net.lanvevan.middlelib.view.calendar.CalendarDay2
import net.lanvevan.middlelib.view.calendar.CalendarView
import net.lanvevan.middlelib.view.calendar.OnCalendarChangeListener
import java.util.ArrayList
import java.util.Calendar
import java.util.Date
import kotlin.math.ceil

class SignInHistory4BodyStateActivity : BaseActivity() {


    /**
     * refreshKey exposes the Intent extra name that a launched screen can set to true in its
     * result, which makes onActivityResult reload everything.
     */
    companion object {
        private var keyNeedRefresh = "key_need_refresh"
        fun refreshKey(): String {
            return keyNeedRefresh
        }
    }

    lateinit var signinPresenter: SignPresenter

    /**
     * Set by showSignRecords to the loaded month's records, grouped so that each inner list holds
     * one day's records.
     */
    var signDays: List<List<SignHistoryBean.SignRecord>>? = null
    /**
     * Records of the selected day: today's records after the current month loads, or the records
     * of a tapped calendar day. The detail click searches it by type, and showSignPeriods repaints
     * from it. It stays null until one of those paths fills it.
     */
    var signRecords: List<SignHistoryBean.SignRecord>? = null
    /**
     * Sign windows per slot type, from loadSignPeriods. updateSignButton parses signStartDate and
     * signEndDate as "H:M". While this is null, unsigned slots for today keep their current look.
     */
    var signPeriods: List<SignPeriodBean>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_sign_in_history_body_state)
    }

    override fun initViews() {
        // With no records, all three slots go through updateSignButton for today's date, and the
        // time labels are cleared.
        resetSignViews()

    }

    override fun initListeners() {
        val actionbarView = findViewById<ActionbarView>(R.id.actionbar)
        actionbarView.setOnListenEvent(object : ActionbarView.ActionbarListener {
            override fun onBack() {
                finish()
            }

            override fun onRight() {
            }

        })

        // The view tag chooses the action. R.string.text_sign_detail is set only when the slot has
        // a record. R.string.text_sign_please is set only when the current time falls inside the
        // slot's window. A view with no tag is ignored.
        val signListener = View.OnClickListener { v ->
            if (v == null || v.tag == null) {
                return@OnClickListener
            }
            if(v!!.tag==R.string.text_sign_detail) {
                // Button ids tv_sign_detail_1, 2 and 3 match record types 1, 2 and 3. Every
                // matching record is sent as JSON under detailExtraKey, so if two records share a
                // type, two activities are started.
                signRecords!!.forEach { signRecord ->
                    if (v!!.id == R.id.tv_sign_detail_1 && signRecord.type == 1 || v!!.id == R.id.tv_sign_detail_2 && signRecord.type == 2 || v!!.id == R.id.tv_sign_detail_3 && signRecord.type == 3) {
                        startActivity(Intent(this@SignInHistory4BodyStateActivity, SpesialPersonelSignInBodyStateActivity::class.java).apply {
                            putExtra(SpesialPersonelSignInBodyStateActivity.detailExtraKey, Gson().toJson(signRecord))
                        })

                    }
                }
            }else if(v!!.tag==R.string.text_sign_please){
                // Passes along the period text that showSignPeriods stored as the tag of the
                // matching tv_sign_time view. The screen is started for a result so that
                // onActivityResult can reload afterwards.
                val intent = Intent(this@SignInHistory4BodyStateActivity, SpesialPersonelSignInBodyStateActivity::class.java)
                when(v!!.id){
                    R.id.tv_sign_detail_1->{
                        intent.putExtra(SpesialPersonelSignInBodyStateActivity.signTimeExtraKey, findViewById<TextView>(R.id.tv_sign_time_1).tag.toString())
                    }
                    R.id.tv_sign_detail_2->{
                        intent.putExtra(SpesialPersonelSignInBodyStateActivity.signTimeExtraKey, findViewById<TextView>(R.id.tv_sign_time_2).tag.toString())
                    }
                    R.id.tv_sign_detail_3->{
                        intent.putExtra(SpesialPersonelSignInBodyStateActivity.signTimeExtraKey, findViewById<TextView>(R.id.tv_sign_time_3).tag.toString())
                    }
                }
                startActivityForResult(intent, 0x1234)
            }

        }
        findViewById<TextView>(R.id.tv_sign_detail_1).setOnClickListener(signListener)
        findViewById<TextView>(R.id.tv_sign_detail_2).setOnClickListener(signListener)
        findViewById<TextView>(R.id.tv_sign_detail_3).setOnClickListener(signListener)

        // Each non-null page triggers one history load for the year and month read from that
        // page's day at index 10. A single change can therefore start up to three loads.
        findViewById<CalendarView>(R.id.cv_date).setOnChangeListener(object : OnCalendarChangeListener<List<CalendarDay>> {
            override fun onChange(firstPage: CalendarDay2<List<CalendarDay>>?, secondPage: CalendarDay2<List<CalendarDay>>?, thirdPage: CalendarDay2<List<CalendarDay>>?) {

                firstPage?.let {
                    val year = it.days[10].year
                    val month = it.days[10].month
                    signinPresenter.loadSignHistory(year, month)
                }
                secondPage?.let {
                    val year = it.days[10].year
                    val month = it.days[10].month
                    signinPresenter.loadSignHistory(year, month)
                }
                thirdPage?.let {
                    val year = it.days[10].year
                    val month = it.days[10].month
                    signinPresenter.loadSignHistory(year, month)
                }
            }
        })

        // Builds the tapped day at 00:00:01. The calendar item's month is 1-based and Calendar's
        // is 0-based, so a month of 3 becomes Calendar month 2. The tag is the day's record list
        // that showSignRecords attached, and a null tag repaints as a day without records.
        findViewById<CalendarView>(R.id.cv_date).setOnItemClickListener(object :CalendarView.OnItemClickListener{
            override fun onItemClick(position: Int, calendarItem: CalendarDay?, tag: Any?) {
                val calendar = Calendar.getInstance()
                calendar.set(calendarItem!!.year, calendarItem!!.month-1, calendarItem!!.day, 0, 0, 1)
                val dayStart = calendar.timeInMillis
                val dayEnd = System.currentTimeMillis()
                signRecords = tag as List<SignHistoryBean.SignRecord>?
                if (tag != null) {
                    updateSignButtons(signRecords,calendar.time)
                }
                else updateSignButtons(null,calendar.time)
            }

        })

    }

    /**
     * Also runs again after a refresh result, so a new presenter is created each time. It asks for
     * the current month using a 1-based month (Calendar.MONTH + 1), then asks for the sign
     * periods. showSignPeriods repaints from whatever signRecords holds when it arrives.
     */
    override fun initData() {
        signinPresenter = SignPresenter(tag, this, SignCallback())

        findViewById<TextView>(R.id.tv_name).setText(LoginSession.getUserInfo().fullName)

        findViewById<CalendarView>(R.id.cv_date).initPages()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        signinPresenter.loadSignHistory(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1)

        signinPresenter.loadSignPeriods()


    }

    override fun afterInit() {
    }

    /**
     * Any request code is accepted. Only a returned Intent whose refresh flag is true reloads the
     * data, and a null Intent or a false flag changes nothing.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data?.run {
            if(getBooleanExtra(refreshKey(), false)){
                initData()
            }
        }
    }

    /**
     * Clearing only the text leaves the tags on the tv_sign_time views in place, so the sign-in
     * path can still read the period text stored by showSignPeriods.
     */
    fun resetSignViews(){
        updateSignButtons(null,Date())
        findViewById<TextView>(R.id.tv_sign_time_1).setText(null)
        findViewById<TextView>(R.id.tv_sign_time_2).setText(null)
        findViewById<TextView>(R.id.tv_sign_time_3).setText(null)
    }



    /**
     * Presenter callbacks bound to this activity. Only showText, showSignRecords, refresh,
     * requestSignRecords and showSignPeriods change the screen.
     */
    inner class SignCallback : net.lanvevan.ZSJmt.callback.SignView() {
        override fun showText(tip: String?) {
            // A null or empty tip produces no toast.
            if (TextUtils.isEmpty(tip)) {
                return
            }
            ToastUtils.show(baseContext, tip)
        }

        override fun showMessage(tip: String?) {
            TODO("not implemented")
        }

        override fun showItems(items: MutableList<String>?) {
            TODO("not implemented")
        }

        override fun showCalendar(year: Int, month: Int, days: MutableList<CalendarDay>?) {
        }

        override fun showAuthInfo(authBean: WJAuthBean?, authInfo: PrimaryAuthInfo?) {
            TODO("not implemented")
        }

        override fun showSignResult(signResult: SignResult, tip: String) {
            TODO("not implemented")
        }

        /**
         * Every inner list must be non-empty, because element 0 supplies ymdhms. Parts 0, 1 and 2
         * of ymdhms are parsed as year, 1-based month and day. The whole list becomes the day's
         * tag, which the item-click handler later reads back. A day with two records gets state 1,
         * and a day with three gets state 2.
         */
        override fun showSignRecords(year: Int, month: Int, signDays: List<List<SignHistoryBean.SignRecord>>) {
            this@SignInHistory4BodyStateActivity.signDays = signDays
            val calendars = ArrayList<CalendarDay>()
            for (signRecord in signDays) {
                val ymdhms = signRecord[0].ymdhms
                val d = CalendarDay()
                d.year = ymdhms[0].toInt()
                d.month = (ymdhms[1]).toInt()
                d.day = (ymdhms[2]).toInt()
                d.tag = signRecord
                //1没签完2签完
                d.state = if (signRecord!!.size != 3) 1 else 2
                calendars.add(d)
            }
            findViewById<CalendarView>(R.id.cv_date).setSign(calendars)

            // The selected day changes only when the loaded month is the current month and a group
            // with today's date exists. That group becomes signRecords and the buttons repaint.
            // Loading any other month leaves the selection and the buttons unchanged.
            val calendar = Calendar.getInstance()
            calendar.time = Date()
            if (year == calendar.get(Calendar.YEAR) && month == calendar.get(Calendar.MONTH) + 1) {

                for (signRecord in signDays) {
                    if (signRecord!![0].ymdhms[0].toInt() == calendar.get(Calendar.YEAR) && signRecord!![0].ymdhms[1].toInt() == calendar.get(Calendar.MONTH) + 1 && signRecord!![0].ymdhms[2].toInt() == calendar.get(Calendar.DATE)) {

                        this@SignInHistory4BodyStateActivity.signRecords = signRecord!!
                        updateSignButtons(signRecord, null)
                    }
                }
            }
        }

        override fun refresh() {
            updateSignButtons(null, Date())
        }

        override fun showNoData() {
            TODO("not implemented")
        }

        override fun showLogin() {
            TODO("not implemented")
        }

        override fun hideProgress() {
            TODO("not implemented")
        }

        override fun showProgress(signed: Boolean) {
            TODO("not implemented")
        }

        override fun showMessage(message: String?, success: Boolean) {
            TODO("not implemented")
        }

        override fun showError(error: String?) {
            TODO("not implemented")
        }

        /**
         * Only sudokuStartDate is read, as epoch milliseconds. Once it has passed, the finished
         * text is shown. Otherwise the remaining time is shown in days, rounded up: 36 hours left
         * is 1.5 days, which ceil turns into 2. A null value clears the text.
         */
        override fun requestSignRecords(startTime: Long?, sudokuStartDate: Long?) {
            if(sudokuStartDate!=null) {

                val now = Date()
                val currentTime = now.time
                if (currentTime > sudokuStartDate!!.toLong()) {
                    findViewById<TextView>(R.id.tv_isolation_date).text = "隔离完成"
                } else {
                    val left = (sudokuStartDate!!.toLong() - currentTime).toDouble()
                    val days = ceil(left / 1000.0 / 60 / 60 / 24)

                    findViewById<TextView>(R.id.tv_isolation_date).text = String.format(getString(R.string.text_isolation_date), days.toInt().toString())
                }

            }else{
                findViewById<TextView>(R.id.tv_isolation_date).text = null
            }

        }

        /**
         * For types 1, 2 and 3, this sets the slot label and stores as a tag the formatted period
         * text built from "start-end". The sign-in click forwards that tag. Other types are only
         * logged. The final repaint lets unsigned slots of the selected day pick up the newly
         * known windows.
         */
        override fun showSignPeriods(periods: List<SignPeriodBean>) {
            this@SignInHistory4BodyStateActivity.signPeriods = periods
            if (signPeriods != null)
                for (sp in signPeriods!!) {
                    DebugLog.log(sp.toString())
                    when (sp.type) {
                        1 -> {
                            findViewById<TextView>(R.id.tv_sign_time_1).setText(String.format(getString(R.string.text_sign_time), "上午"))
                            findViewById<TextView>(R.id.tv_sign_time_1).setTag(String.format(getString(R.string.text_sign_time_period), "上午", sp.signStartDate + "-" + sp.signEndDate))
                        }
                        2 -> {
                            findViewById<TextView>(R.id.tv_sign_time_2).setText(String.format(getString(R.string.text_sign_time), "中午"))
                            findViewById<TextView>(R.id.tv_sign_time_2).setTag(String.format(getString(R.string.text_sign_time_period), "中午", sp.signStartDate + "-" + sp.signEndDate))
                        }
                        3 -> {
                            findViewById<TextView>(R.id.tv_sign_time_3).setText(String.format(getString(R.string.text_sign_time), "下午"))
                            findViewById<TextView>(R.id.tv_sign_time_3).setTag(String.format(getString(R.string.text_sign_time_period), "下午", sp.signStartDate + "-" + sp.signEndDate))
                        }
                    }
                }
            updateSignButtons(signRecords, null)
        }

    }

    /**
     * A record of type n marks slot n as done: detail styling, clickable, and the tag
     * text_sign_detail. Records of the same type repeat the same styling. A slot with no record,
     * or every slot when the list is null or empty, falls through to updateSignButton.
     */
    fun updateSignButtons(signState:List<SignHistoryBean.SignRecord>?, date: Date?) {

        var sign1Pass = false
        var sign2Pass = false
        var sign3Pass = false
        if (signState != null && signState!!.isNotEmpty())
        for (s in signState) {
            when (s.type) {
                1 -> {
                    findViewById<TextView>(R.id.tv_sign_detail_1).setBackgroundResource(R.drawable.shape_m_act_sign_history_p_sign_detail)
                    findViewById<TextView>(R.id.tv_sign_detail_1).setText(R.string.text_sign_detail)
                    findViewById<TextView>(R.id.tv_sign_detail_1).setTextColor(resources.getColor(R.color.signin_state_complate))
                    findViewById<TextView>(R.id.tv_sign_detail_1).setClickable(true)
                    findViewById<TextView>(R.id.tv_sign_detail_1).setTag(R.string.text_sign_detail)
                    sign1Pass = true

                }
                2 -> {

                    findViewById<TextView>(R.id.tv_sign_detail_2).setBackgroundResource(R.drawable.shape_m_act_sign_history_p_sign_detail)
                    findViewById<TextView>(R.id.tv_sign_detail_2).setText(R.string.text_sign_detail)
                    findViewById<TextView>(R.id.tv_sign_detail_2).setTextColor(resources.getColor(R.color.signin_state_complate))
                    findViewById<TextView>(R.id.tv_sign_detail_2).setClickable(true)
                    findViewById<TextView>(R.id.tv_sign_detail_2).setTag(R.string.text_sign_detail)

                    sign2Pass = true

                }
                3 -> {
                    findViewById<TextView>(R.id.tv_sign_detail_3).setBackgroundResource(R.drawable.shape_m_act_sign_history_p_sign_detail)
                    findViewById<TextView>(R.id.tv_sign_detail_3).setText(R.string.text_sign_detail)
                    findViewById<TextView>(R.id.tv_sign_detail_3).setTextColor(resources.getColor(R.color.signin_state_complate))
                    findViewById<TextView>(R.id.tv_sign_detail_3).setClickable(true)
                    findViewById<TextView>(R.id.tv_sign_detail_3).setTag(R.string.text_sign_detail)

                    sign3Pass = true

                }
            }
        }


        if (!sign1Pass)
            updateSignButton(1, findViewById<TextView>(R.id.tv_sign_detail_1), date)
        if (!sign2Pass)
            updateSignButton(2, findViewById(R.id.tv_sign_detail_2), date)
        if (!sign3Pass)
            updateSignButton(3, findViewById(R.id.tv_sign_detail_3), date)
    }

    /**
     * A non-null date on a different calendar day is decided by that date alone: a past day shows
     * text_sign_not_yet and a future day shows text_sign_not_in_period. Both states are disabled
     * and leave the tag unchanged. A null date, or today's date, goes on to the window check.
     */
    fun updateSignButton(type: Int, tv: TextView, date:Date?) {
        val calendar = Calendar.getInstance()
        val now = Date()
        if(date!=null&&(now.year!=date.year||now.month!=date.month||now.date!=date.date)){
            if(System.currentTimeMillis()>date.time) {
                tv.text = getString(R.string.text_sign_not_yet)
                tv.setTextColor(resources.getColor(R.color.gray_9))
                tv.setBackgroundResource(R.drawable.shape_m_act_sign_history_p_not_in_sign_period)
                tv.setClickable(false)
            }else{
                tv.text = getString(R.string.text_sign_not_in_period)
                tv.setTextColor(resources.getColor(R.color.gray_9))
                tv.setBackgroundResource(R.drawable.shape_m_act_sign_history_p_not_in_sign_period)
                tv.setClickable(false)
            }
            return
        }
            // The window is checked against the current clock. Start and end become today's time
            // at the given hour and minute, and the seconds and milliseconds stay those of now.
            // Both bounds count as inside. For example, with "08:00"-"10:00" at 09:15 the slot
            // shows text_sign_please, is clickable and is tagged for a new sign-in. Before 08:00
            // it shows not_in_period, and after 10:00 it shows not_yet. If no period has this
            // type, the view is left as it was.
            signPeriods?.forEach {
                if (it.type == type) {
                    // Both strings must have the "H:M" form with numeric parts, or the indexing or
                    // toInt throws.
                    val start = it.signStartDate.split(":")
                    val end = it.signEndDate.split(":")
                    val startH = start[0].toInt()
                    val startM = start[1].toInt()
                    val endH = end[0].toInt()
                    val endM = end[1].toInt()
                    var signStart = 0L
                    var signEnd = 0L
                    calendar.time = Date()
                    calendar.set(Calendar.HOUR_OF_DAY, startH)
                    calendar.set(Calendar.MINUTE, startM)
                    signStart = calendar.timeInMillis
                    calendar.set(Calendar.HOUR_OF_DAY, endH)
                    calendar.set(Calendar.MINUTE, endM)
                    signEnd = calendar.timeInMillis


                    calendar.time = Date()
                    var currentTime = calendar.timeInMillis
                    if (currentTime >= signStart && currentTime <= signEnd) {
                        tv.text = getString(R.string.text_sign_please)
                        tv.setTextColor(resources.getColor(R.color.signin_state_complate))
                        tv.setBackgroundResource(R.drawable.shape_m_act_sign_history_p_sign_detail)
                        tv.setClickable(true)
                        tv.setTag(R.string.text_sign_please)
                    } else if (currentTime < signStart) {
                        tv.text = getString(R.string.text_sign_not_in_period)
                        tv.setTextColor(resources.getColor(R.color.gray_9))
                        tv.setBackgroundResource(R.drawable.shape_m_act_sign_history_p_not_in_sign_period)
                        tv.setClickable(false)
                    } else {
                        tv.text = getString(R.string.text_sign_not_yet)
                        tv.setTextColor(resources.getColor(R.color.gray_9))
                        tv.setBackgroundResource(R.drawable.shape_m_act_sign_history_p_not_in_sign_period)
                        tv.setClickable(false)

                    }
                }

        }

    }
}
