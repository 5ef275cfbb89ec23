/*
 * Shows the roadshow's comment list with a comment count, a praise checkbox, a share button and an
 * input that posts new comments. initData hands UniversalList a paging description (adapter, list
 * key, page key, page size 10 and request parameters); UniversalList loads the pages and calls
 * onDataChange after each one, and the count label is then recomputed from the adapter. A sent
 * comment goes through DataControl under COMMENT_ADD. On success the comment is built locally from
 * the stored user profile and put at the head of the list without a reload. initView must run
 * before initData, because initData uses the list and homeBean that initView sets.
 */
package com.garnonia.luyan.ui.fragment;

import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.norbenia.projectframe.adapter.ListUniversalAdapter;
import com.norbenia.projectframe.app.LibException;
import com.norbenia.projectframe.interf.OnDataReturnListener;
import com.norbenia.projectframe.util.LogUtils;
import com.norbenia.projectframe.util.ResultUtils;
import com.norbenia.projectframe.util.SharedPreferUtils;
import com.norbenia.projectframe.util.StringUtils;
import com.norbenia.projectframe.util.TostUtils;
import com.garnonia.luyan.R;
import com.garnonia.luyan.app.AppContext;
import com.garnonia.luyan.base.BaseFragment;
import com.garnonia.luyan.bean.Comment;
import com.garnonia.luyan.bean.RoadShowInfoBean;
import com.garnonia.luyan.bean.UniversalListHelpBean;
import com.garnonia.luyan.bean.UserCardBean;
import com.garnonia.luyan.control.AdapterControl;
import com.garnonia.luyan.control.DataControl;
import com.garnonia.luyan.control.UserControl;
import com.garnonia.luyan.ui.activity.VideoInfoActivity;
import com.garnonia.luyan.utils.DialogUtils;
import com.garnonia.luyan.widget.UniversalList;

import java.util.Map;

public class VideoinfoCommentFragment extends BaseFragment implements UniversalList.OnListDataUpdate,OnDataReturnListener {

		private ListUniversalAdapter<Comment> adapter;// 列表适配器
		private static final String TAG = VideoinfoCommentFragment.class.getName();
		/**
		 * Request id of a posted comment; onDateReturn acts on no other id.
		 */
		private static final String COMMENT_ADD=TAG+"comment_add";
		private RoadShowInfoBean homeBean;
		// 控件
		private UniversalList<Comment> universalList;
      
		private EditText et;

		@Override
		protected int setFragmentLayout() {
			return R.layout.fragment_videoinfo_comment;
		}

		@Override
		protected void initView() {
			 VideoInfoActivity  videoInfoActivity=(VideoInfoActivity) getActivity();
			 
			 homeBean=videoInfoActivity.getHomeBean();
				 universalList= (UniversalList<Comment>) viewUtils.getView(R.id.universalList);
				universalList.addonListDateChange(this);
			// Clicks from both views go to onClick, which calls super before its own switch.
			viewUtils.setOnClickListener(R.id.iv_videoinfo_comment_share, this);
			viewUtils.setOnClickListener(R.id.cb_videoinfo_comment_heart, this);
			//初始化心按钮的点亮和删除
			CheckBox checkBox=(CheckBox) viewUtils.getView(R.id.cb_videoinfo_comment_heart);
			// The initial heart state comes from the roadshow's is_praise. StringNum_Type entry 1
			// checks the box and entry 2 unchecks it. A null bean, a null related part, a null
			// flag or any other value leaves the layout's default.
			if(homeBean!=null&&homeBean.getRelated()!=null&&homeBean.getRelated().getIs_praise()!=null&&homeBean.getRelated().getIs_praise()
					.equals(AppContext.appContext.getResources().getStringArray(R.array.StringNum_Type)[1]))
			{
				   checkBox.setChecked(true);
			}else if(homeBean!=null&&homeBean.getRelated()!=null&&homeBean.getRelated().getIs_praise()!=null&&homeBean.getRelated().getIs_praise()
					.equals(AppContext.appContext.getResources().getStringArray(R.array.StringNum_Type)[2]))
				
			{
				checkBox.setChecked(false);
			}
			
			//发送评论
			  et=(EditText) viewUtils.getView(R.id.et_videoinfo_comment_conten);
		  
				 
				  et.setOnEditorActionListener (new TextView.OnEditorActionListener() {
							@Override
							public boolean onEditorAction(TextView v, int actionId,
									KeyEvent event) {
								boolean handled = false;
								// Both the IME send action and a hardware Enter key send the
								// comment. The event is null for IME actions, hence the null
								// check. Enter comes here on key down and again on key up: only
								// the down sends. Returning true consumes the action.
								if (actionId == EditorInfo.IME_ACTION_SEND
										|| (event != null 
										&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
									if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) {
										sendComment();
									}
									handled = true;
								}
						return handled;
					  }
			    
					
				    });
		}
		


		@Override
		protected void initData() {
			// The adapter comes from AdapterControl and is bound to the list's ListView; adding
			// universalList as a scroll listener passes the adapter's scroll events to it.
			adapter = AdapterControl.getInstanse().getCommentAdapter(
					universalList.getListView());
			adapter.showIndeterminateProgress(true);
			adapter.addOnScrollListener(universalList);
			 // Paging description: the page number is sent under pi with 10 rows per page, rows
			 // are read from the reply's source key, and the parameter map carries the roadshow
			 // id.
			 UniversalListHelpBean  baseListBean=new  UniversalListHelpBean<Comment>();
			 
			  baseListBean.setAdapter(adapter);
			  baseListBean.setTAG(TAG);
			  
			  baseListBean.setUrl("http://api.example/jrs/api.php/special/special_discuz_list");
			  baseListBean.setPageKey("pi");
			  baseListBean.setPageSize(10);
			  baseListBean.setListKey("source");
			  baseListBean.setMap(DataControl.getInstance().special_discuz_list(homeBean.getSpecial_id()));
			  universalList.setData(baseListBean, Comment.class);
		}

		@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
			case R.id.cb_videoinfo_comment_heart:
				// setPraise gets the checkbox itself, which the click has already toggled by the
				// time onClick runs.
				UserControl.getInstanse().setPraise(getActivity(),
						(CheckBox) viewUtils.getView(R.id.cb_videoinfo_comment_heart),
						homeBean.getSpecial_id());
				break;
			case R.id.iv_videoinfo_comment_share:
				UserControl.getInstanse().share(getActivity(),
						homeBean.getSpecial_id());
				break;
			default:
				break;
			}
		}

		@Override
		public void onDataChange(int type, Map<String, Object> result) {
			// Called before the list takes the page's rows: the header is counted once they are in.
			universalList.post(new Runnable() {
				@Override
				public void run() {
					reflshCommetn();
				}
			});
		}
		/**
		 * 发送评论
		 */
		private void sendComment() {
			// Empty input sends nothing and opens no dialog. The text is cleared only after a
			// successful post, so a failed post leaves it in place for a retry.
			String conten=et.getText().toString();
			if(!StringUtils.isEmpty(conten)){
			DialogUtils.dialogLoding(getActivity());
			try {
				// The reply comes to onDateReturn under COMMENT_ADD, where the dialog is closed.
				DataControl.getInstance().special_discuz(COMMENT_ADD, conten,homeBean.getSpecial_id(), this);
			} catch (LibException e) {
				
				TostUtils.showOneToast("评论失败");
				DialogUtils.closeLoding();
				LogUtils.exception(e);
			}
			}
		}

		@Override
		public void onDateReturn(String id, Map<String, Object> result) {
			// The dialog is closed first for every reply, whether it succeeded or failed.
			DialogUtils.closeLoding();
			LogUtils.info(id+":"+result);
			if(	!ResultUtils.disposeResult(result)) return;
			if(COMMENT_ADD.equals(id)){
			 // The new row is built from local data, not from the reply: the text from the input,
			 // the time as the current epoch milliseconds in string form, and the image, nickname
			 // and user id from shared preferences.
			 Comment newComment=new Comment();
			 
			 String url = SharedPreferUtils.getInstanse(AppContext.getAppContext()).getString("image");
				 // The text is read again here, so anything typed after sending and before the
				 // reply is what the new row shows; the input is then cleared.
				 String cotent=	et.getText().toString();
				 et.setText("");
				 newComment.setContent(cotent);
				 newComment.setTime_add(String.valueOf(System.currentTimeMillis()));
				 UserCardBean userCardBean=new UserCardBean();
				 userCardBean.setImage(url);
				 userCardBean.setNickname(SharedPreferUtils.getInstanse(AppContext.appContext).getString("nickname"));
				 userCardBean.setUser_id(SharedPreferUtils.getInstanse(AppContext.appContext).getString("user_id"));
				 newComment.setUser(userCardBean);
				 if(adapter!=null){
					 // The count is refreshed directly because no page load follows to trigger
					 // onDataChange.
					 adapter.addFirst(newComment);
					 // A roadshow with no comments showed the empty layout in place of the list.
					 universalList.showLayout(true, null, null);
					 reflshCommetn();
					  
				 }
			}
		}


		private void reflshCommetn() {
			 // Comment2 takes the count as its one format argument.
			 String string=getResources().getString(R.string.Comment2);
			 if(adapter!=null){
			   // The shown count is the comments in the list, the new one included: the adapter
			   // count less its footer row; with no adapter it shows 0.
			   string=String.format(string, adapter.getCount()-1);
			   viewUtils.setText(R.id.tv_videoinfo_commentsize,string); 
			 } else  {
				 string=String.format(string, 0);
				 viewUtils.setText(R.id.tv_videoinfo_commentsize,string); 
			 }
		}
	}
