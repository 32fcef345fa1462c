/*
 * A TextSwitcher that cycles through a list of strings on a timer and shows one at a time in the
 * single-line TextViews it builds as its ViewFactory. A Handler drives the cycle: message 0 shows
 * the next string and schedules itself again, and message 1 cancels the pending one. initHandler
 * must run before startScroll or stopScroll, which otherwise do nothing. A click reports the index
 * of the shown item.
 */
package com.tallanex.school.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import java.util.ArrayList;

public class VerticalTextview extends TextSwitcher implements ViewSwitcher.ViewFactory {
    private int textColor = Color.BLACK;// 字体颜色
    private float textSize = 15;// 字体大小，单位sp
    private int padding = 5;// 上下左右间距,单位px
    private ArrayList<String> texts;//显示的数据源
    private Context context;
    /**
     * -1 means nothing has been shown yet; each tick increments it, and the shown item is index
     * modulo the list size.
     */
    private int index = -1;//当前显示
    private Handler handler;
    private OnItemClickListener listener;

    //点击item的监听器接口
    public interface OnItemClickListener {
         void onItemClick(int position);
    }

    public VerticalTextview(Context context) {
        this(context, null);
        this.context = context;
    }

    public VerticalTextview(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        texts = new ArrayList<>();
    }

    //设置监听
    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }


    //设置文本内容(新状态)
    public void setTexts(ArrayList<String> list) {
        texts.clear();
        texts.addAll(list);
        // Resetting index makes the next tick show the first string.
        index = -1;
    }

    //初始化handler切换文本并设置时间间隔
    public void initHandler(final long interval) {
        handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 0:
                        if (texts.size() > 0) {
                            index++;
                            // With three texts, index 3 shows texts.get(0), so the list repeats.
                            // An empty list ends the chain, because no next message is scheduled.
                            VerticalTextview.this.setText(texts.get(index % texts.size()));
                            handler.sendEmptyMessageDelayed(0, interval);
                        }
                        break;
                    case 1:
                        // This clears the pending delayed advance, which stops the cycle until
                        // startScroll sends message 0 again.
                        handler.removeMessages(0);
                        break;
                }
            }
        };
    }

    public void startScroll() {

        if (handler != null) {
            handler.sendEmptyMessage(0);
        }
    }

    public void stopScroll() {

        if (handler != null) {
            handler.sendEmptyMessage(1);
        }
    }

    //显示由什么view得到
    @Override
    public View makeView() {
        //创建textView显示文本
        TextView t = new TextView(context);
        t.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        t.setMaxLines(1);
        t.setPadding(padding, padding, padding, padding);
        t.setTextColor(textColor);
        t.setTextSize(textSize);
        t.setClickable(true);
        //设置监听
        t.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The guard skips clicks before the first tick or when the list is empty, which
                // avoids a modulo by zero.
                if (listener != null && texts.size() > 0 && index != -1) {
                    listener.onItemClick(index % texts.size());
                }
            }
        });
        return t;
    }
}
