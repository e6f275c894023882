/*
 * Shows the filter dialog for NearUserActivity. When its button is tapped, it saves the chosen sex
 * and age through Share, reading the checked radio labels with getText.
 */
package com.pelnevia.im.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.pelnevia.im.R;
import com.pelnevia.im.data.Share;
import com.pelnevia.im.ui.user.NearUserActivity;

public class FilterDialog extends Dialog {

	

	public FilterDialog(NearUserActivity act) {
		super(act, R.style.nzh_dialog);
		this.act=act;
	}

	private Activity act;
	
	private RadioGroup rg_sex,rg_age;
	private RelativeLayout btn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The views exist only after setContentView, so initView has to run after it.
		setContentView(R.layout.dialog_filter);
		initView();
	}

	private void initView() {
		rg_sex=(RadioGroup) findViewById(R.id.dialog_filter_sex);
		rg_age=(RadioGroup) findViewById(R.id.dialog_filter_age);
		btn=(RelativeLayout) findViewById(R.id.dialog_filter_btn);
		
		rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				
			}
		});
		
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String sex=getText(rg_sex);
				Share sp=new Share(act, "SEX");
				// "女" stores "1", "男" stores "0" and "全部" stores null under key sex; any other
				// label, including the empty one when nothing is checked, leaves the stored value
				// as it was.
				if(sex.equals("女")){
					sp.putValue("sex", "1");
				}else if(sex.equals("男")){
					sp.putValue("sex", "0");
				}else if(sex.equals("全部")){
					sp.putValue("sex", null);
				}
				
				String age=getText(rg_age);
				Share sp2=new Share(act, "Age");
				// Age is stored as the raw label text under store name and key Age, with no
				// mapping.
				sp2.putValue("Age", age);
			}
		});
	}

	/**
	 * Returns the label of the checked child, or an empty string when none is checked; every child
	 * is cast to RadioButton, so the group must hold only radio buttons.
	 */
	private String getText(RadioGroup rg) {
		String text="";
		for(int i=0;i<rg.getChildCount();i++){
			RadioButton button=(RadioButton) rg.getChildAt(i);
			if (button.isChecked()){
				text=button.getText().toString();
			}
		}
		return text;
	}

}
