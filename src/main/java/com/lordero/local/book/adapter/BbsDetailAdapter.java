/*
 * Feeds a list view for one discussion post. Position 0 is a header built from the BbsDetail:
 * author, content with clickable 《…》 spans, vote options, title and share, like or retweet, and a
 * book rating. Each later position shows one BbsComment from the internal list. The three refresh
 * overloads replace or extend the post and its comments, then call notifyDataSetChanged so
 * getCount and getView read the new data. Button taps go to a BbsDetailListener taken from the
 * Context, while avatar and book taps start activities directly. likeMaps is passed to onTongGan
 * and read back to decide which comments appear liked.
 */
package com.lordero.local.book.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lordero.local.book.activity.BookDetailActivity;
import com.lordero.local.book.activity.R;
import com.lordero.local.book.activity.UserRetweenListActivity;
import com.lordero.local.book.holder.BbsDetailHolder;
import com.lordero.local.book.holder.BbsReplyHolder;
import com.lordero.local.book.refresh.view.PullToRefreshBookListView;
import com.lordero.local.book.utils.BitmapCache;
import com.lordero.local.book.utils.Tools;
import com.lordero.local.book.view.ShuoMClickableSpan;
import com.lordero.local.book.vo.BbsComment;
import com.lordero.local.book.vo.BbsDetail;
import com.lordero.local.book.vo.VoteJson;

import java.util.ArrayList;
import java.util.HashMap;

@SuppressLint({ "InflateParams", "ViewHolder", "UseSparseArrays", "NewApi" })
public class BbsDetailAdapter extends GeneralAdapter<BbsComment> implements BitmapCache.BitmapCacheResultListener {
	
	private LayoutInflater inflater;
	
	private ArrayList<BbsComment> bbsComments;
	
	private BbsDetail bbsDetail;
	
	// The constructor obtains this by casting the Context, so the host context must implement
	// BbsDetailListener or construction throws ClassCastException.
	private BbsDetailListener bbsDetailListener;
	
	// Keyed by comment id. Any entry marks that comment as liked in getView. The adapter only
	// reads it; entries come from whatever onTongGan puts in.
	private HashMap<Long, View> likeMaps;
	
	public BbsDetailAdapter(Context context, PullToRefreshBookListView refreshListView) {
		this.likeMaps = new HashMap<Long, View>();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.bbsDetailListener = (BbsDetailListener) context;
		this.bbsComments = new ArrayList<BbsComment>();
		// refreshListView and context are not declared here but inherited from GeneralAdapter, and
		// the image-loading and click code below uses them.
		this.refreshListView = refreshListView;
		this.context = context;
	}

	@Override
	public int getCount() {
		// The header row is counted only once a BbsDetail has been set. For example, 3 comments
		// with a detail gives 4 rows; without one it gives 3.
		return bbsDetail == null ? bbsComments.size() : bbsComments.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		// Rows after the header are shifted by one, so position p maps to comment index p-1, and
		// position 0 has no item.
		return position == 0 ? null : bbsComments.get(position - 1);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Position 0 is always bound as the post header, using bbsDetail.
		if(position == 0) {
			BbsDetailHolder holder = null;
			
			// A recycled view may come from either row kind, so its root class tells them apart:
			// header rows are expected to be LinearLayout roots and comment rows RelativeLayout
			// roots. Anything else is inflated fresh.
			if(convertView != null && convertView.getClass().isAssignableFrom(LinearLayout.class)) {
				holder = (BbsDetailHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.bbs_detail_header_item, null);
				
				holder = new BbsDetailHolder(convertView);
				
				convertView.setTag(holder);
			}
			
			holder.getCommentNumTv().setText("共" + bbsDetail.getCommentNum() + "条评论");
			holder.getUpdateTimeTv().setText(Tools.figureTimePoor(bbsDetail.getUpdateTime()));
			holder.getNameLevelTv().setText(new StringBuilder(String.valueOf(bbsDetail.getAuthor().getName())).append(" lv.").append(bbsDetail.getAuthor().getLevel()).toString());
			
			// 设置用户头像
			Object tag = holder.getUserImageView().getTag();

			String icon = bbsDetail.getAuthor().getIcon();

			// The tag joins position and icon URL, e.g. position 0 with "a.png" gives "0a.png". A
			// new async load starts only when the view's tag differs, so rebinding the same row
			// with the same icon does not refetch. The tag is also passed to BitmapCache as the
			// request key.
			String url = new StringBuilder(String.valueOf(position)).append(icon).toString();

			if (tag == null || !tag.toString().equals(url)) {
				holder.getUserImageView().setTag(url);
				BitmapCache.getInstance(getContext()).startAsyncImage(this, icon, url, "user");
			}
			
			holder.getUserImageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(getContext(), UserRetweenListActivity.class);
					intent.putExtra("userId", bbsDetail.getAuthor().getId());
					getContext().startActivity(intent);
				}
			});
			
			// A recycled TextView still holds the previous text, and the loop below only appends,
			// so it must be cleared first.
			holder.getContentTv().setText(null);
			String content = bbsDetail.getContent();
			if (Tools.isNotNull(content)) {
				// Each iteration consumes one 《…》 pair, and the split count bounds how many there
				// can be. Trace "a《b》c《d》e": the split yields 3 parts; pass 1 appends "a" plus a
				// span on "《b》" and leaves "c《d》e"; pass 2 appends "c" plus "《d》" and leaves "e";
				// pass 3 finds no 《 and appends "e".
				int length = content.split("《").length;
				for (int i = 0; i < length; i++) {
					int s = content.indexOf("《");
					// The search for 》 starts at the 《, so a closing bracket that appears earlier
					// is ignored. An unmatched 《 sends the whole remainder to the else branch as
					// plain text.
					int e = content.indexOf("》", s);
					if (s != -1 && e != -1) {
						
						holder.getContentTv().append(content.substring(0, s));
						
						String chapter = content.substring(s, e + 1);
						SpannableString spanableInfo = new SpannableString(chapter);
						ClickableSpan clickspan = new ShuoMClickableSpan(chapter, context);
						// The span covers the brackets as well as the title between them.
						spanableInfo.setSpan(clickspan, 0, chapter.length(), SpannableString.SPAN_INCLUSIVE_EXCLUSIVE);
						holder.getContentTv().append(spanableInfo);
						content = content.substring(e + 1);
					} else {
						holder.getContentTv().append(content);
						break;
					}
				}
			}
			holder.getContentTv().setMovementMethod(LinkMovementMethod.getInstance());  //实现超链接,只有这句才能实现超链接功能
			
			holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bbsDetailListener.onPingLunMore(BbsDetailAdapter.this, bbsDetail);
				}
			});
			
			// 投票
			if(bbsDetail.getType() == 1 && bbsDetail.getIsVote()) {
				// Option rows are inflated and added on every bind, so the container of a recycled
				// header must be emptied or the options would pile up.
				holder.getVoteItemLayout().removeAllViews();
				holder.getVoteLayout().setVisibility(LinearLayout.VISIBLE);
				holder.getVoteNumTv().setText("共" + bbsDetail.getVoteNum() + "人投票");
				// getHasVoted may be null, which is treated like false and shows the clickable
				// not-voted rows.
				if(bbsDetail.getHasVoted() != null && bbsDetail.getHasVoted()) {
					for(int i = 0; i < bbsDetail.getVotes().size(); i++) {
						View view = inflater.inflate(R.layout.yes_vote_item, null);
						TextView voteNumTv = (TextView) view.findViewById(R.id.yes_vote_item_num_tv);
						TextView voteContentTv = (TextView) view.findViewById(R.id.yes_vote_item_content_tv);
						TextView votePaiShuTv = (TextView) view.findViewById(R.id.yes_vote_item_piaoshu_tv);
						TextView votePercentTv = (TextView) view.findViewById(R.id.yes_vote_item_percent_tv);
						
						ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.yes_vote_item_percent_pro);
						
						VoteJson voteJson = bbsDetail.getVotes().get(i);
						
						voteNumTv.setText(String.valueOf(i + 1));
						voteContentTv.setText(voteJson.getName());
						votePaiShuTv.setText(voteJson.getVote() + " 票");
						votePercentTv.setText(voteJson.getPercent() + "%");
						holder.getVoteItemLayout().addView(view);
						
						// With max fixed at 100, the percent value is used directly as progress,
						// e.g. 37 fills 37 of 100.
						progressBar.setMax(100);
						progressBar.setProgress(voteJson.getPercent());
						
						// Only options the user picked get the selected icon above the percentage.
						if(voteJson.isVoted()) {
							votePercentTv.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.post_detail_comment_vote_sel, 0, 0);
						}
						
						// Only the final option row has its background removed, so it differs
						// visually from the rows above it.
						if(i == bbsDetail.getVotes().size() - 1) {
							view.setBackground(null);
						}
					}
				} else {
					for(int i = 0; i < bbsDetail.getVotes().size(); i++) {
						View convertViewTwo = inflater.inflate(R.layout.not_vote_item, null);
						
						TextView voteNumTv = (TextView) convertViewTwo.findViewById(R.id.not_vote_item_num_tv);
						TextView voteContentTv = (TextView) convertViewTwo.findViewById(R.id.not_vote_item_content_tv);
						
						final VoteJson voteJson = bbsDetail.getVotes().get(i);
						
						voteNumTv.setText(String.valueOf(i + 1));
						voteContentTv.setText(voteJson.getName());
						holder.getVoteItemLayout().addView(convertViewTwo);
						
						if(i == bbsDetail.getVotes().size() - 1) {
							convertViewTwo.setBackground(null);
						}
						
						// The whole option container is handed to onVote rather than the single
						// row, so the listener can act on all options at once.
						final LinearLayout voteContentView = holder.getVoteItemLayout();
						
						convertViewTwo.findViewById(R.id.not_vote_item_vote_bt).setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								bbsDetailListener.onVote(voteContentView, bbsDetail, voteJson);
							}
						});
					}
				}
			} else {
				holder.getVoteLayout().setVisibility(LinearLayout.GONE);
			}
			
			// Type 3 posts show neither title nor share button; every other type shows both and
			// wires share to onPingLunShare.
			if(bbsDetail.getType() == 3) {
				holder.getTitleTv().setVisibility(TextView.GONE);
				holder.getShareButton().setVisibility(RadioButton.GONE);
			} else {
				holder.getTitleTv().setVisibility(TextView.VISIBLE);
				holder.getShareButton().setVisibility(RadioButton.VISIBLE);
				holder.getTitleTv().setText(bbsDetail.getTitle()); // 标题
				
				// 分享
				holder.getShareButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						bbsDetailListener.onPingLunShare(v, bbsDetail);
					}
				});
			}
			
			// Types 1 and 3 reuse one RadioButton. Type 1 shows the like drawable, isLiked state
			// and "同感"; type 3 shows the retweet drawable, isHasRetweeted state and "转发". Other
			// types hide it.
			if(bbsDetail.getType() == 1 || bbsDetail.getType() == 3) {
				holder.getLikeRButton().setCompoundDrawablesWithIntrinsicBounds(bbsDetail.getType() == 1 ? R.drawable.radio_like_style : R.drawable.radio_retween_style, 0, 0, 0);
				holder.getLikeRButton().setChecked(bbsDetail.getType() == 1 ? bbsDetail.isLiked() : bbsDetail.isHasRetweeted());
				holder.getLikeRButton().setText(bbsDetail.getType() == 1 ? "同感" : "转发");
				holder.getLikeRButton().setVisibility(RadioButton.VISIBLE);
				holder.getLikeRButton().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The type is checked again when tapped, so the handler follows
						// bbsDetail's type at click time rather than at bind time.
						if(bbsDetail.getType() == 1) {
							bbsDetailListener.onPingLunLike((RadioButton)v, bbsDetail);
						} else if(bbsDetail.getType() == 3) {
							bbsDetailListener.onPingLunRetween((RadioButton)v, bbsDetail);
						}
					}
				});
			} else {
				holder.getLikeRButton().setVisibility(RadioButton.GONE);
			}
			
			if(bbsDetail.getType() == 2) {
				holder.getBookLayout().setVisibility(View.VISIBLE);
				holder.getBookNameTv().setText(bbsDetail.getBook().getName());
				int starNum = bbsDetail.getBook().getStar();
				// Stars 5, 4, 3 and 2 each get their own drawable; any other value, including 0 or
				// values above 5, falls back to the one-star drawable.
				int star = starNum == 5 ? R.drawable.five_xing : (starNum == 4 ? R.drawable.four_xing : (starNum == 3 ? R.drawable.three_xing : (starNum == 2 ? R.drawable.two_xing : R.drawable.one_xing)));
				Drawable drawable = context.getResources().getDrawable(star);
				holder.getBookStarTv().setText("楼主打分:");
				holder.getBookStarTv().setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null);
				
				holder.getBookLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, BookDetailActivity.class);
						intent.putExtra("bookId", bbsDetail.getBook().getId());
						context.startActivity(intent);
					}
				});
				
				Object tagBook = holder.getBookImageView().getTag();

				String iconBook = bbsDetail.getBook().getCover();

				String urlBook = new StringBuilder(String.valueOf(position)).append(iconBook).toString();

				// Same position-plus-URL tagging as the avatar, here for the book cover with the
				// "book" category.
				if (tagBook == null || !tagBook.toString().equals(urlBook)) {
					holder.getBookImageView().setTag(urlBook);
					BitmapCache.getInstance(context).startAsyncImage(this, iconBook, urlBook, "book");
				}
				
				// 有用和无用的人数
				holder.getDaFenLayout().setVisibility(View.VISIBLE);
				holder.getUseOffTv().setText(String.valueOf(bbsDetail.getUseful()));
				holder.getUseNoTv().setText(String.valueOf(bbsDetail.getUseless()));
				//更新有用无用的箭头是否高亮
				if(bbsDetail.getIsClickedUseful() != null && bbsDetail.getIsClickedUseful() == true){
					holder.getUseOffTv().setTextColor(Color.parseColor("#b93221"));
					holder.getUseOffATv().setTextColor(Color.parseColor("#b93221"));
					holder.getUseOffATv().setEnabled(false);
				}
				if(bbsDetail.getIsClickedUseful() != null && bbsDetail.getIsClickedUseful() == false){
					holder.getUseNoTv().setTextColor(Color.parseColor("#69a44c"));
					holder.getUseNoATv().setTextColor(Color.parseColor("#69a44c"));
					holder.getUseNoATv().setEnabled(false);
				}
				//点击事件只在尚未点击过有用无用时生效
				holder.getUseOffLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Both handlers fire only while the choice is still null, so a post can
						// get at most one useful or useless action from this view.
						if(bbsDetail.getIsClickedUseful() == null){
							bbsDetailListener.onOffUse(BbsDetailAdapter.this, v, bbsDetail); //点击有用时的监听器
						}
					}
				});
				
				holder.getUseNoLayout().setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if(bbsDetail.getIsClickedUseful() == null){
							bbsDetailListener.onNoUse(BbsDetailAdapter.this, v, bbsDetail); // 点击无用时的监听器
						}
					}
				});
			} else {
				holder.getBookLayout().setVisibility(View.GONE);
				holder.getDaFenLayout().setVisibility(View.GONE);
			}
		} else {
			BbsReplyHolder holder = null;
			
			// Comment rows are expected to have a RelativeLayout root; a header view offered here
			// is not reused.
			if (convertView != null && convertView.getClass().isAssignableFrom(RelativeLayout.class)) {
				holder = (BbsReplyHolder) convertView.getTag();
			} else {
				convertView = inflater.inflate(R.layout.list_sideslip_item, null);
				holder = new BbsReplyHolder(convertView);
				convertView.setTag(holder);
			}
			
			// getItem applies the one-row offset, so position 1 is the first comment.
			final BbsComment bbsComment = (BbsComment) getItem(position);
			
			holder.getContentTv().setText(bbsComment.getComment());// 评论信息
			
			StringBuilder sb = new StringBuilder();
			// Builds HTML for Html.fromHtml. For example, floor 3, name "abc", level 2 gives
			// "<font color='#787878'>3楼</font> <font color='#a58d5e'>abc lv.2</font>".
			sb.append("<font color='#787878'>").append(bbsComment.getFloor()).append("楼</font>").append(" ");
			sb.append("<font color='#a58d5e'>").append(bbsComment.getAuthor().getName()).append(" lv.").append(bbsComment.getAuthor().getLevel()).append("</font>"); //名字lv
			holder.getNameTv().setText(Html.fromHtml(sb.toString()));
			
			holder.getUpdateTimeTv().setText(Tools.figureTimePoor(bbsComment.getUpdateTime())); // 评论的更新时间
			
			holder.getReplyTv().setText(bbsComment.getReply()); //回复的次数
			
			holder.getSideslipItemLayout().reset(context); //复位，每次进入时就是没有删除的状态
			
			// ========== 设置用户头像 ==========
			Object tag = holder.getUserImageView().getTag();
			
			String icon = bbsComment.getAuthor().getIcon();
			// Same position-plus-URL tag rule as the header avatar, so a recycled row reloads only
			// when its icon or position changed.
			String url = new StringBuilder(String.valueOf(position)).append(icon).toString();
			
			if (tag == null || !tag.toString().equals(url)) {
				holder.getUserImageView().setTag(url);
				BitmapCache.getInstance(context).startAsyncImage(this, icon, url, "user");
			}
			// ========== 设置用户头像 ==========
			
			// 跳到用户转赠
			holder.getUserImageView().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, UserRetweenListActivity.class);
					intent.putExtra("userId", bbsComment.getAuthor().getId());
					context.startActivity(intent);
				}
			});
			
			// 回复按钮
			holder.getReplyButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bbsDetailListener.onReply(bbsComment);
				}
			});
			
			// 更多
			holder.getMoreButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bbsDetailListener.onReplyMore(bbsComment);
				}
			});
			
			// 同感数
			holder.getTongganButton().setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					bbsDetailListener.onTongGan((RadioButton)v, bbsComment, likeMaps);
				}
			});
			// 是否点击过
			View view = likeMaps.get(bbsComment.getId());
			holder.getTongganButton().setChecked(view != null);
			holder.getTongganButton().setTextColor(view != null ? Color.RED : Color.parseColor("#787878"));
			// With zero likes the label is just "同感"; with 5 it reads "5同感".
			holder.getTongganButton().setText(bbsComment.getLikes() == 0 ? "同感" : (bbsComment.getLikes() + "同感")); // 同感数
		}
		
		return convertView;
	}
	
	/**
	 * 传入评论对象
	 */
	public void refresh(ArrayList<BbsComment> bbsComments, boolean isPullToRefresh) {
		// 下拉加载需要清空数据
		if(isPullToRefresh) {
			// A pull-to-refresh replaces the list; otherwise the new page is appended after the
			// existing comments.
			this.bbsComments.clear();
		}
		this.bbsComments.addAll(bbsComments);
		
		// 更新数据
		super.notifyDataSetChanged();
	}
	
	/**
	 * 详情帖
	 * @param bbsDetail
	 */
	public void refresh(BbsDetail bbsDetail, ArrayList<BbsComment> bbsComments) {
		// The comment list is rebuilt from scratch, and a null list leaves the post with no
		// comments.
		this.bbsComments.clear();
		
		// Setting the detail makes getCount add the header row on the next layout pass.
		this.bbsDetail = bbsDetail; 
		if (bbsComments != null) {
			this.bbsComments.addAll(bbsComments);
		}
		
		// 更新数据
		super.notifyDataSetChanged();
	}
	
	/**
	 * 添加评论
	 * @param bbsComment
	 */
	public void refresh(BbsComment bbsComment) {
		// A new comment is inserted at index 0, so it shows directly below the header at position
		// 1.
		this.bbsComments.add(0, bbsComment);
		
		// 更新数据
		super.notifyDataSetChanged();
	}
	
	// Implemented by the Context given to the constructor; getView calls it from the click
	// handlers.
	public interface BbsDetailListener {

		/**
		 * 分享，转发
		 * @param v
		 * @param bbsDetail
		 */
		void onPingLunShare(View v, BbsDetail bbsDetail);
		
		/**
		 * 同感或者喜欢
		 * @param v
		 * @param bbsComment
		 * @param likeMaps
		 */
		void onTongGan(RadioButton v, BbsComment bbsComment, HashMap<Long, View> likeMaps);
		
		/**
		 * 评论
		 * @param bbsComment
		 */
		void onReply(BbsComment bbsComment);
		
		/**
		 * 回复更多
		 */
		void onReplyMore(BbsComment bbsComment);
		
		/**
		 * Receives the adapter so the implementer can call one of the refresh methods afterwards.
		 */
		void onPingLunMore(BbsDetailAdapter bbsDetailAdapter, BbsDetail bbsDetail);
		
		/**
		 * Called only for type 1 posts from the shared like/retweet button.
		 */
		void onPingLunLike(RadioButton v, BbsDetail bbsDetail);
		
		/**
		 * Called only for type 3 posts from the same button.
		 */
		void onPingLunRetween(RadioButton v, BbsDetail bbsDetail);
		
		/**
		 * 投票
		 */
		void onVote(LinearLayout voteItemLayout, BbsDetail bbsDetail, VoteJson voteJson);
		
		/**
		 * 有用
		 * @param bbsDetailAdapter
		 * @param v
		 * @param bbsDetail
		 */
		void onOffUse(BbsDetailAdapter bbsDetailAdapter, View v, BbsDetail bbsDetail);
		
		/**
		 * 无用
		 * @param bbsDetailAdapter
		 * @param v
		 * @param bbsDetail
		 */
		void onNoUse(BbsDetailAdapter bbsDetailAdapter, View v, BbsDetail bbsDetail);
		
	}
	
}
