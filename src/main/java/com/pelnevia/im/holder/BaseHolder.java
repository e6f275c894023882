/*
 * Builds the view for one chat message from its data map. The constructor compares the map's
 * "sender" with the logged-in user to choose the right-side (own) or left-side layout, has the
 * subclass inflate it and find its parts, and then binds the shared avatar and name views. Own
 * messages also get a progress bar or state label and the user's avatar. Tapping any avatar opens
 * the sender's card. setNameVisiable is called afterwards on a built holder.
 */
package com.pelnevia.im.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nzh.cmn.ui.SuperActivity;
import com.pelnevia.im.R;
import com.pelnevia.im.action.ImgLoader;
import com.pelnevia.im.action.UserAction;
import com.pelnevia.im.adapter.MessageListAdapter;
import com.pelnevia.im.model.User;
import com.pelnevia.im.myapp.MyApp;

import java.util.Map;

/**
 * BaseHolder 聊天界面消息的holder.<br>
 * @功能 消息holder基类<br>
 */
public abstract class BaseHolder {
	public View view;
	public ImageView iv_avator;
	public TextView tv_name;
	public TextView tv_state;
	public ProgressBar pb;

	public BaseHolder(Map<String, Object> data, SuperActivity act) {
		User user=MyApp.getApp(act).getUser_2();
		// initLeft or initRight must run before initView and before any findViewById here, because
		// only they assign view.
		if (!getDirection(data, user)) {
			initLeft(act);
			initView(act);
			iv_avator = (ImageView) view.findViewById(R.id.msg_avator);
		}else{
			initRight(act);
			initView(act);
			iv_avator = (ImageView) view.findViewById(R.id.msg_avator);
			tv_state = (TextView) view.findViewById(R.id.msg_state);
			pb = (ProgressBar) view.findViewById(R.id.msg_pb);
			setMsgState(data);
			ImgLoader.loadAvator(act, iv_avator,user.getAvator());
		}
		tv_name = (TextView) view.findViewById(R.id.msg_name);
		// The tag holds the sender id from the map, and the click handler casts it back to
		// Integer, so "sender" must be an Integer.
		iv_avator.setTag(data.get("sender"));
		iv_avator.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				int sender = (Integer) v.getTag();
				UserAction.toCard(act, sender);
			}
		});
	}
	/**
	 * 设置名字可见
	 * @param data
	 * @param m_user
	 * @param flag
	 */
	public void setNameVisiable(Map data,User m_user,int flag){
		// Only messages from others are touched; the sender name shows in group lists.
		if(!getDirection(data, m_user)){
			// Only the two group list flags show the name; any other flag hides it.
			if(flag==MessageListAdapter.GROUP_MESSAGE||flag==MessageListAdapter.GROUP_CHATLOG){
				tv_name.setVisibility(View.VISIBLE);
				tv_name.setText((String)data.get("senderName"));
			}else{
				tv_name.setVisibility(View.GONE);
			}
		}
		
	}
	
	/**
	 * 根据数据，设置消息状态
	 * @param data
	 */
	private void setMsgState(Map data) {
		// State 0 shows the spinner. State 1 or lower shows failure, 2 and 3 both show delivered
		// in different colours, and 4 shows read. For example, 3 passes the first two tests and
		// stops at the third. A state above 4 keeps the label text from the layout.
		int state=(Integer) data.get("state");
		if(state==0){
			pb.setVisibility(View.VISIBLE);
			tv_state.setVisibility(View.GONE);
		}else{
			tv_state.setVisibility(View.VISIBLE);
			pb.setVisibility(View.GONE);
			if(state<=1){//发送失败
				tv_state.setText("发送失败");
				tv_state.setBackgroundColor(0xFFE36DA5);
			}else if(state<=2){//正常，送达
				tv_state.setText("送达");
				tv_state.setBackgroundColor(0xFFED8ED7);
			}else if(state<=3){
				tv_state.setText("送达");
				tv_state.setBackgroundColor(0xFFE079C9);
				
			}else if(state==4){//已读
				tv_state.setText("已读");
				tv_state.setBackgroundResource(R.drawable.bg_green);
				
			}
		}
	}

	/**
	 * 判断消息属性方向
	 */
	public static boolean getDirection(Map data, User me) {
		// True when the message's sender id equals the given user's id. A missing "sender" entry
		// throws on unboxing.
		int m_id = me.getId();
		int u_id = (Integer) data.get("sender");
		return m_id == u_id;
	}

	abstract protected void initView(SuperActivity act);

	abstract protected void initRight(SuperActivity act);

	abstract protected void initLeft(SuperActivity act);
}
