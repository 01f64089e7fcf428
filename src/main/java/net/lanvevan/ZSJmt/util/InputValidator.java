/*
 * Static validators for phone, verification code, password, name, ID number and date fields, plus
 * a whole-string match against a regex supplied by the caller.
 */
package net.lanvevan.ZSJmt.util;

import android.text.TextUtils;

import com.obbevo.baselib.BaseApplication;
import com.obbevo.baselib.util.common.ToastUtils;

import java.util.regex.Pattern;

/**
 * 表单输入校验：不通过时提示原因并返回 false（matchesRule 只校验，由调用处提示）
 */
public class InputValidator {

    /**
     * Each check is written as condition || fail(tip). Because || short-circuits, the toast
     * appears only when the condition is false, and fail's false becomes the result. The toast
     * uses the application instance, so callers pass no context.
     */
    private static boolean fail(String tip) {
        ToastUtils.show(BaseApplication.getInstance(), tip);
        return false;
    }

    /**
     * 非空校验，为空时提示 tip
     */
    public static boolean checkNotEmpty(String value, String tip) {
        return !TextUtils.isEmpty(value) || fail(tip);
    }

    /**
     * 手机号：11位，1开头
     */
    public static boolean isValidPhone(String phone) {
        if (TextUtils.isEmpty(phone)) {
            return fail("请输入手机号");
        }
        // Example: "1" followed by ten digits passes. Ten digits in total, or a leading 2, fails
        // with the second tip.
        return phone.matches("^1\\d{10}$") || fail("请输入正确的手机号");
    }

    /**
     * 短信验证码：4-8位数字
     */
    public static boolean isValidVerCode(String code) {
        if (TextUtils.isEmpty(code)) {
            return fail("请输入验证码");
        }
        // Only this check trims. "  1234 " passes. "   " passes the empty check, then fails with
        // the format tip.
        return code.trim().matches("^\\d{4,8}$") || fail("验证码格式不正确");
    }

    /**
     * 密码与确认密码：不为空、6-20位、两次一致
     */
    public static boolean checkPassword(String psw, String confirm) {
        if (TextUtils.isEmpty(psw)) {
            return fail("请输入密码");
        }
        // Length is checked before the confirmation, so a short password reports its length even
        // when the confirmation is empty.
        if (psw.length() < 6 || psw.length() > 20) {
            return fail("密码长度为6-20位");
        }
        if (TextUtils.isEmpty(confirm)) {
            return fail("请再次输入密码");
        }
        return psw.equals(confirm) || fail("两次输入的密码不一致");
    }

    /**
     * 按服务端下发的正则校验（整串匹配）
     */
    public static boolean matchesRule(String value, String regex) {
        // The pattern is compiled on every call and must match the whole value. A null value gives
        // false, and a malformed regex throws PatternSyntaxException.
        return value != null && Pattern.compile(regex).matcher(value).matches();
    }

    /**
     * 姓名：2-20个汉字（可含间隔号）
     */
    public static boolean isValidName(String name) {
        if (TextUtils.isEmpty(name)) {
            return fail("请输入姓名");
        }
        return name.matches("^[\\u4e00-\\u9fa5·]{2,20}$") || fail("请输入正确的姓名");
    }

    /**
     * 身份证号：17位数字加一位校验码
     */
    public static boolean isValidIdNum(String idNum) {
        if (TextUtils.isEmpty(idNum)) {
            return fail("请输入身份证号");
        }
        // Only the form is checked: 17 digits, then a digit or an X in either case.
        return idNum.matches("^\\d{17}[0-9Xx]$") || fail("请输入正确的身份证号");
    }

    /**
     * 日期已选择：不为空且不是页面初始的提示文字
     */
    public static boolean isValidDate(String date, String initial) {
        // initial is the placeholder text shown before a date is picked. A value equal to it
        // counts as not chosen.
        return !(TextUtils.isEmpty(date) || date.equals(initial)) || fail("请选择证件有效期");
    }
}
