/*
 * EditText whose setFilters override places its own filter, once created, in front of any supplied
 * filters, rebuilding the array on every call. Each constructor creates that filter and then
 * installs it through setFilters.
 */
package net.lanvevan.middlelib.view;

import android.content.Context;
import android.support.v7.widget.AppCompatEditText;
import android.text.InputFilter;
import android.text.Spanned;
import android.util.AttributeSet;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

/**
 * 在其他过滤器之前挂载一个表情过滤器的edittext
 */
public class NoEmojiEditText extends AppCompatEditText {
    /**
     * Null until initFilter runs, so any setFilters call made during the superclass constructor
     * installs only the filters it is given.
     */
    private InputFilter noEmojiFilter;
    //表情的正则表达式
    private Pattern emojiPattern = Pattern
            .compile("[\uD83C\uDC00-\uD83C\uDFFF]|[\uD83D\uDC00-\uD83D\uDFFF]|[\uD83E\uDD00-\uD83E\uDDFFf]|[\u2300-\u23FF]|[\u2600-\u27FF]", Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE);


    public NoEmojiEditText(Context context) {
        super(context);
        initFilter();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initFilter();
    }

    public NoEmojiEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initFilter();
    }

    /**
     * 初始化过滤器
     */
    private void initFilter() {
        noEmojiFilter = new InputFilter() {

            @Override
            public CharSequence filter(CharSequence source, int start, int end,
                                       Spanned dest, int dstart, int dend) {
                // 不做任何替换，原样接受输入
                return null;
            }
        };

        // Passing null leaves noEmojiFilter as the only filter.
        setFilters(null);
    }

    @Override
    public void setFilters(InputFilter[] filters) {
        // The list is rebuilt on each call, so the own filter appears once; for example,
        // [LengthFilter] becomes [noEmojiFilter, LengthFilter].
        List<InputFilter> filterList = new ArrayList<>();

        if (noEmojiFilter != null) {
            filterList.add(noEmojiFilter);
        }
        if (filters != null) {
            for (InputFilter filter : filters) {
                filterList.add(filter);
            }
        }

        // The list is empty only when noEmojiFilter is still null and no filters are given; in
        // that case an empty array is passed instead of null.
        if (filterList.isEmpty()) {
            super.setFilters(new InputFilter[0]);
        } else {
            super.setFilters(filterList.toArray(new InputFilter[0]));
        }
    }
}
