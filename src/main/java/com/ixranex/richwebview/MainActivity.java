/*
 * Test screen that drives web views by hand: its four buttons call initAne, create an instance,
 * attach instance 0, and trace a message. Each instance is a web view, a frame layout and layout
 * params stored at the same index in three parallel lists, and that index is the instance id.
 * initAne must run first, because the lists are null until it creates them.
 */
package com.ixranex.richwebview;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity {

    public static String TAG = "RichWebView";
	private ArrayList<WebView> _webviewList;
	private ArrayList<FrameLayout> _framelayoutList;
	private ArrayList<FrameLayout.LayoutParams> _layoutParamsList;
	private Activity _activity;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        com.myflashlab.dependency.overrideAir.MyExtension.MYFLASHLAB_DEBUGGER = true;

        final Button btn1 = findViewById(R.id.btn1);
        btn1.setText("init ANE");
        btn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
                initAne();
            }
        });

        final Button btn2 = findViewById(R.id.btn2);
        btn2.setText("init new Webview instance");
        btn2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view)
            {
               // Places the view at left 0, top 700, sized 1000 by 1000 pixels; the first call
               // returns id 0 and the next returns 1.
               int id = initNewInstance(0, 700, 1000, 1000);
               toTrace("new instance id: " + id);
            }
        });

		final Button btn3 = findViewById(R.id.btn3);
		btn3.setText("addView(0);");
		btn3.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				// Uses id 0, so it needs initAne and at least one initNewInstance call first, or
				// the list lookup fails.
				addView(0);
			}
		});

		final Button btn4 = findViewById(R.id.btn4);
		btn4.setText("btn4");
		btn4.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view)
			{
				toTrace("btn4");
			}
		});
	}

	private WebView find_wv(int id)
	{
		// get throws IndexOutOfBoundsException for an id that was never created.
		return _webviewList.get(id);
	}

	private FrameLayout find_fl(int id)
	{
		return _framelayoutList.get(id);
	}

	private FrameLayout.LayoutParams find_lp(int id)
	{
		return _layoutParamsList.get(id);
	}

    /**
     * Show messages sent from the extension in the standard output
     * @param msg the message that you want to be shown
     */
    private void toTrace(String msg)
    {
        com.myflashlab.dependency.overrideAir.MyExtension.toTrace(ExConst.ANE_NAME, getClass().getSimpleName(), msg);
    }

    private void initAne()
	{
		_activity = this;
		_webviewList = new ArrayList<>();
		_framelayoutList = new ArrayList<>();
		_layoutParamsList = new ArrayList<>();
	}

	/**
	 * Create a new webview instance with its framelayout and layout params
	 * @return the ID (list index) of the new instance
	 */
	private int initNewInstance(int x, int y, int w, int h)
	{
		// create webview
		WebView webview = new MyWebView(_activity);
		_webviewList.add(webview);
		// The id is the index of the element just appended, for example 0 on the first call; the
		// frame layout and params below are appended at that same index.
		int id = _webviewList.size()-1;
		webview.setId(id);

		// create the framelayout
		FrameLayout fl = new FrameLayout(_activity);
		fl.setId(id);
		fl.setClickable(false);
		_framelayoutList.add(fl);

		// create layout params
		final FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(w, h);
		// Top-left gravity makes the x and y margins act as an offset from the top-left corner of
		// the content area.
		lp.gravity = Gravity.TOP | Gravity.LEFT;
		lp.setMargins(x, y, 0, 0);
		_layoutParamsList.add(lp);

		return id;
	}

	private void addView(int id)
	{
		// Each id can be attached only once, since Android rejects adding a view that already has
		// a parent.
		final WebView webview = find_wv(id);
		final FrameLayout frameLayout = find_fl(id);
		final FrameLayout.LayoutParams lp = find_lp(id);

		// we add the framlayout to the screen
		_activity.addContentView(frameLayout, lp);
		//we add the webview to the framelayout
		frameLayout.addView(webview);
	}
}
