/*
 * Combines the message EditText, a send button and three collapsible panels (faces, attachment
 * picker and voice picker) into one chat input bar. Opening a panel hides the keyboard and the
 * other panels, and touching the editor closes all panels. Each change is reported to the
 * OnExpandListener with 10 for panel toggles and 500 for editor touches. When voice is enabled,
 * the send button doubles as the voice toggle: its label reads "语音" while the editor is empty, and
 * the click handler picks between opening the voice panel and sending by that label.
 */
package com.pelnevia.im.view;

import android.app.Activity;
import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelnevia.im.R;
import com.pelnevia.im.listener.OnSendListener;
import com.pelnevia.im.utils.CommonUtil;

public class InputView extends RelativeLayout {

	private String btnText = "";
	private boolean voice = false;
	private Activity act;
	private ImageView iv_face;
	private ImageView iv_img;
	private Button btn_send;
	private FaceView faceView;
	private InputPicker inputPicker;
	private VoicePicker voicePicker;
	private EditText et_content;

	public InputView(Context c) {
		super(c);
	}

	public InputView(Context c, AttributeSet as, int defStyle) {
		super(c, as, defStyle);
	}

	public InputView(Context c, AttributeSet as) {
		super(c, as);
		act = (Activity) c;
		LayoutInflater.from(this.act).inflate(R.layout.view_input, this);
		iv_face = (ImageView) findViewById(R.id.view_input_iconface);
		iv_img = (ImageView) findViewById(R.id.view_input_iconimg);
		btn_send = (Button) findViewById(R.id.view_input_send);
		faceView = (FaceView) findViewById(R.id.view_input_face);
		inputPicker = (InputPicker) findViewById(R.id.view_input_imgpicker);
		voicePicker = (VoicePicker) findViewById(R.id.view_input_voicepicker);
		et_content = (EditText) findViewById(R.id.view_input_content);
		setListener();
		// FaceView needs the editor before any of its pages can insert faces.
		this.faceView.init(et_content);
	}

	private OnExpandListener onExpandListener;
	private OnSendListener onSendListener;

	public interface OnExpandListener {
		void onExpand(int duration);
	}

	public void setOnExpandListener(OnExpandListener onExpandListener) {
		this.onExpandListener = onExpandListener;
	}

	public void setOnSendListener(OnSendListener onSendListener) {
		this.onSendListener = onSendListener;
		// The same listener is passed down, so voice messages reach the same receiver as text.
		this.voicePicker.setOnSendListener(onSendListener);
	}

	public void setVoiceable(boolean voice, String btnText) {
		String text = et_content.getText().toString();
		this.btnText = btnText;
		this.voice = voice;
		// The current text sets the label right away. With voice on, an empty editor shows "语音",
		// while any text, even spaces, shows btnText. The watcher keeps the label updated
		// afterwards.
		if (voice && text.length() == 0) {
			btn_send.setText("语音");
		} else {
			btn_send.setText(btnText);
		}
	}

	public void setImageable(boolean image) {
		if (!image) {
			iv_img.setVisibility(View.GONE);
		} else {
			iv_img.setVisibility(View.VISIBLE);
		}

	}

	private void setListener() {
		iv_face.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.setKeyGone(act, et_content);
				inputPicker.setVisibility(View.GONE);
				// The face panel toggles, while the picker and voice panels are always closed.
				if (faceView.getVisibility() == View.VISIBLE) {
					faceView.setVisibility(View.GONE);
				} else {
					faceView.setVisibility(View.VISIBLE);
				}
				voicePicker.setVisibility(View.GONE);
				if (onExpandListener != null)
					onExpandListener.onExpand(10);
			}
		});
		iv_img.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				CommonUtil.setKeyGone(act, et_content);
				faceView.setVisibility(View.GONE);
				voicePicker.setVisibility(View.GONE);
				if (inputPicker.getVisibility() == View.VISIBLE) {
					inputPicker.setVisibility(View.GONE);
				} else {
					inputPicker.setVisibility(View.VISIBLE);
				}
				if (onExpandListener != null) {
					onExpandListener.onExpand(10);
				}

			}
		});
		et_content.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				faceView.setVisibility(View.GONE);
				inputPicker.setVisibility(View.GONE);
				voicePicker.setVisibility(View.GONE);
				if (onExpandListener != null) {
					onExpandListener.onExpand(500);
				}
				// Returning false lets the EditText still handle the touch itself, so the cursor
				// moves and the keyboard can appear.
				return false;
			}
		});
		btn_send.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				TextView tv = (TextView) v;
				// The label, not the voice flag, selects the branch, so setVoiceable and the text
				// watcher must keep the label in sync.
				if (tv.getText().toString().equals("语音")) {
					voicePicker.setVisibility(View.VISIBLE);
					CommonUtil.setKeyGone(act, et_content);
					inputPicker.setVisibility(View.GONE);
					faceView.setVisibility(View.GONE);
					if (onExpandListener != null) {
						onExpandListener.onExpand(10);
					}
				} else {
					String content = et_content.getText().toString().trim();
					// The field is cleared before the empty check, so blank input such as "  " is
					// discarded without calling sendText. With voice on, clearing also flips the
					// label back to "语音" through the watcher.
					et_content.setText("");
					if (content.trim().length() == 0)
						return;
					// onSendListener is not null-checked here, so setOnSendListener must run
					// before any text is sent.
					onSendListener.sendText(content);
				}
			}
		});
		et_content.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence str, int start, int before, int count) {
				if (voice) {// 允许语音的情况
					// Trimmed length is used, so whitespace-only text still counts as empty and
					// keeps the voice label.
					if (str.toString().trim().length() > 0) {// 判断改成按钮
						btn_send.setText(btnText);
						voicePicker.setVisibility(View.GONE);
					} else {
						btn_send.setText("语音"); // 如果字符为0则为audio
					}
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	public void setText(String text) {
		et_content.setText("");
		et_content.append(text);
	}

	public void goneAll() {
		faceView.setVisibility(View.GONE);
		inputPicker.setVisibility(View.GONE);
		voicePicker.setVisibility(View.GONE);
		CommonUtil.setKeyGone(act, et_content);

	}
	/**
	 * Closes only the first open panel, checking picker, then face, then voice, and reports
	 * whether it closed one.
	 */
	public boolean checkExpand() {// 检查是否有弹出内容,有则返回true
		if (inputPicker.getVisibility() == View.VISIBLE) {
			inputPicker.setVisibility(View.GONE);
			return true;
		} else if (faceView.getVisibility() == View.VISIBLE) {
			faceView.setVisibility(View.GONE);
			return true;
		} else if (voicePicker.getVisibility() == View.VISIBLE) {
			voicePicker.setVisibility(View.GONE);
			return true;
		} else {
			return false;
		}
	}
	public FaceView getFaceView() {
		return this.faceView;
	}
	public InputPicker getInputPicker() {
		return this.inputPicker;
	}
	public VoicePicker getVoicePicker() {
		return this.voicePicker;
	}

}
