/*
 * Shows the logged-in user's name and a calendar of sign-in records, with the details of one
 * chosen record. SignCalendarPresenter is asked for a year and month, and its result comes back
 * through SignInHistoryView.showCalendar, which marks the calendar and, for the current month,
 * shows today's record. Paging the calendar clears the details and requests the month of each
 * visible page. Tapping a day stores its record in selectedRecord, which the detail button passes
 * to SpesialPersonelSignInDetailActivity.
 */
package net.lanvevan.ZSJmt.activity.sign

import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.obbevo.baselib.util.log.DebugLog
import com.obbevo.baselib.view.actionbar.ActionbarView
import net.lanvevan.ZSJmt.R
import net.lanvevan.ZSJmt.activity.BaseActivity
import net.lanvevan.ZSJmt.callback.HomeView
import net.lanvevan.ZSJmt.network.bean.SignResult
import net.lanvevan.ZSJmt.presenter.SignCalendarPresenter
import net.lanvevan.middlelib.LoginSession
import net.lanvevan.middlelib.db.jmtBean.PrimaryAuthInfo
import net.lanvevan.middlelib.db.jmtBean.SignHistoryBean
import net.lanvevan.middlelib.db.jmtBean.WJAuthBean
import net.lanvevan.middlelib.view.calendar.CalendarDay
import net.lanvevan.middlelib.view.calendar.CalendarView
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

class SignInHistoryActivity : BaseActivity(){

    /**
     * Assigned in initData; any use before that throws UninitializedPropertyAccessException.
     */
    lateinit var signinPresenter : SignCalendarPresenter

    /**
     * Record shown in the detail rows and sent by the detail button; it stays null until a day
     * with data is tapped or today's record arrives.
     */
    var selectedRecord : SignHistoryBean.SignRecord? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_sign_in_history)
    }

    override fun initListeners() {
        findViewById<ActionbarView>(R.id.actionbar).setOnListenEvent(object : ActionbarView.ActionbarListener {
            override fun onRight() {
            }

            override fun onBack() {
                finish()
            }
        })

        // When nothing is selected, the extra is put as null.
        findViewById<TextView>(R.id.tv_sign_detail).setOnClickListener { v -> startActivity(Intent(this@SignInHistoryActivity, SpesialPersonelSignInDetailActivity::class.java).putExtra(SpesialPersonelSignInDetailActivity.detailKey, selectedRecord as Serializable?)) }

        // The details are cleared first so that a record from the previously shown month does not
        // stay visible. Each non-null page argument then triggers its own load, so one page change
        // can request up to three months.
        findViewById<CalendarView>(R.id.cv_date).setOnChangeListener { e, c, n ->
            clearSignState()
            // 按每页第10个日期的年月加载签到记录
            if (e != null) {
                signinPresenter.loadCalendar(e.days[10].year, e.days[10].month)
            }
            if (c != null) {
                signinPresenter.loadCalendar(c.days[10].year, c.days[10].month)
            }
            if (n != null) {
                signinPresenter.loadCalendar(n.days[10].year, n.days[10].month)
            }
        }

        findViewById<CalendarView>(R.id.cv_date).setOnItemClickListener(object : CalendarView.OnItemClickListener {

            override fun onItemClick(index: Int, day: CalendarDay?, data: Any?) {
                // Stored before it is displayed, so the detail button and onDaySelected reuse the
                // same record.
                val record = data as SignHistoryBean.SignRecord
                selectedRecord = record
                showSignRecord(record)
            }
        })

        findViewById<CalendarView>(R.id.cv_date).setOnStateChangedListener(object : CalendarView.OnStateChangedListener {
            override fun onDaySelected(calendarBean: CalendarDay) {
                DebugLog.log("OnStateChangedListener")
                // Shows the stored record again, which is the last one tapped or today's; it does
                // not look up the record for the selected day.
                if (selectedRecord != null) {
                    showSignRecord(selectedRecord!!)
                }
            }
        })
    }

    override fun initData() {

        // The inner SignInHistoryView is the callback that the presenter reports to.
        signinPresenter = SignCalendarPresenter(tag, this, SignInHistoryView())

        var tvName = findViewById<TextView>(R.id.tv_name)
        var signName: String?
        var userInfo = LoginSession.getUserInfo()
        signName = userInfo.fullName
        tvName.text = signName

        findViewById<CalendarView>(R.id.cv_date).initPages()

        var calendar = java.util.Calendar.getInstance()
        calendar.timeInMillis = System.currentTimeMillis()

        // Calendar.MONTH is zero-based, so adding 1 gives the 1-based month that the presenter and
        // showCalendar use: January is 0 and loads month 1.
        signinPresenter.loadCalendar(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH)+1)
    }
    
    /**
     * Puts the status area into its not-signed state: the location and remark rows are removed
     * from the layout, while the remark content is made INVISIBLE so that it still takes up space.
     */
    fun clearSignState() {
        findViewById<LinearLayout>(R.id.ll_location).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_remark).visibility = View.GONE
        findViewById<LinearLayout>(R.id.ll_remark_content).visibility = View.INVISIBLE
        findViewById<TextView>(R.id.tv_sign_state).text = "未签到"
        findViewById<TextView>(R.id.tv_sign_state).setTextColor(resources.getColor(R.color.signin_state_not))

        // Clearing these texts matters because showSignRecord leaves tv_dt untouched when signTime
        // is null.
        findViewById<TextView>(R.id.tv_dt).text = null
        findViewById<TextView>(R.id.tv_location).text = null
        findViewById<TextView>(R.id.tv_remark).text = null
    }

    fun showSignRecord(signRecord : SignHistoryBean.SignRecord) {
        findViewById<LinearLayout>(R.id.ll_location).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_remark).visibility = View.VISIBLE
        findViewById<LinearLayout>(R.id.ll_remark_content).visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_sign_state).text = "签到完成"
        findViewById<TextView>(R.id.tv_sign_state).setTextColor(resources.getColor(R.color.signin_state_complate))

        // signTime is read as milliseconds since the epoch and shown as year-month-day with a
        // 24-hour hour and minute.
        signRecord.signTime?.let {
            findViewById<TextView>(R.id.tv_dt).text = SimpleDateFormat("yyyy-MM-dd HH:mm").format(Date(it))
        }

        findViewById<TextView>(R.id.tv_location).text = signRecord.addr
        findViewById<TextView>(R.id.tv_remark).text = signRecord.des
        // TextUtils.isEmpty is true for both null and empty text, so a record without a remark
        // hides the remark content area.
        if (TextUtils.isEmpty(signRecord.des)) {
            findViewById<LinearLayout>(R.id.ll_remark_content).visibility = View.INVISIBLE
        }
    }

    override fun afterInit() {
    }

    override fun initViews() {
    }

    /**
     * Presenter callback; results reach the screen through showCalendar.
     */
    inner class SignInHistoryView : HomeView() {

        override fun showSignResult(signResult: SignResult, tip: String) {
            TODO("not implemented")
        }

        override fun showAuthInfo(authResult: WJAuthBean?, roleInfo: PrimaryAuthInfo?) {
            TODO("not implemented")
        }

        override fun showNoData() {
            TODO("not implemented")
        }

        override fun showLogin() {
            TODO("not implemented")
        }

        override fun showError(errorMsg: String?) {
            TODO("not implemented")
        }

        override fun showProgress(show: Boolean) {
            TODO("not implemented")
        }

        override fun hideProgress() {
            TODO("not implemented")
        }

        override fun showMessage(message: String?) {
            TODO("not implemented")
        }

        override fun showMessage(msg: String?, inTime: Boolean) {
            TODO("not implemented")
        }

        override fun showItems(days: List<String>?) {
            TODO("not implemented")
        }

        override fun showCalendar(year: Int, month: Int, data: List<CalendarDay>?) {

            // Every result marks the calendar, whatever month it is for.
            findViewById<CalendarView>(R.id.cv_date).setSign(data)

            var calendar = java.util.Calendar.getInstance()
            calendar.time = Date()
            // Loads for other months only update the marks; the detail area is rebuilt only for
            // the current year and month.
            if (year != calendar.get(Calendar.YEAR) || month != calendar.get(Calendar.MONTH)+1) {
                return
            }

            clearSignState()
            for (d in data!!) {
                if (d.year == calendar.get(Calendar.YEAR) && d.month == calendar.get(Calendar.MONTH)+1
                        && d.day == calendar.get(Calendar.DAY_OF_MONTH)) {

                    // A record the user already picked stays in selectedRecord, but today's record
                    // is still the one displayed.
                    if (selectedRecord == null) {
                        selectedRecord = d.tag as SignHistoryBean.SignRecord?
                    }
                    showSignRecord(d.tag as SignHistoryBean.SignRecord)
                }
            }
        }

        override fun showText(tip: String) {
            TODO("not implemented")
        }
    }
}
