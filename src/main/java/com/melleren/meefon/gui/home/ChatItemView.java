/*
 * Renders one chat row for a HoneyWordItem and routes taps and long presses on it to the hosting
 * HoneyWordView. setTextItem is the entry point. A new item triggers layoutMessage, which clears
 * the row and rebuilds an optional time header, an avatar (only when the message's isReady() is
 * false), a bubble chosen by the message kind, a status label from applySendStatus and, in
 * transfer states, a progress view. Rebinding the same item only refreshes images, status and
 * progress. Child views are created lazily, kept in fields and reused, and fixed view ids (1
 * bubble, 2 status, 3 props image, 4 avatar, 10 header) tie relative-layout rules and click
 * routing together; the Context must be a HoneyWordView that is also a BaseView.
 */
package com.melleren.meefon.gui.home;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.melleren.meefon.R;
import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.model2.ImageBinder;
import com.melleren.meefon.model2.ImageLoader;
import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.UploadType;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.gui.BaseView;
import com.melleren.meefon.gui.IntPair;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.ListMenuView;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.FontSize;
import com.melleren.meefon.widget.IconTextView;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.widget.ProgressDialog;
import com.melleren.meefon.widget.ScreenConfig;
import com.melleren.meefon.widget.SmileyParser;
import com.melleren.meefon.widget.TextHelper;
import com.melleren.meefon.widget.TextItem;
import com.melleren.meefon.pl.gif.GifMode;
import com.melleren.meefon.pl.gif.GifView;

import java.io.FileNotFoundException;
import java.io.InputStream;

/**
 * One instance per visible row; every child view it builds is cached in a field and re-parented on
 * each full layout, so no view is created twice for the same role.
 */
public final class ChatItemView extends IconTextView 
			implements View.OnClickListener, View.OnLongClickListener, ItemSelectListener {

	/**
	 * Used to create child views and cast to HoneyWordView or BaseView for every action and media
	 * lookup, so it must be the hosting activity.
	 */
	private Context context = null;
	/**
	 * Current row item; null until setTextItem receives a HoneyWordItem, and the click, long-click
	 * and menu-selection handlers return early while it is null.
	 */
	private HoneyWordItem item = null;
	/**
	 * One menu per kind group, built once in the constructor; their item ids 0 and 1 are what
	 * onItemSelected3 switches on.
	 */
	private ListMenuView textMenu = null;
	private ListMenuView pictureMenu = null;
	private ListMenuView audioMenu = null;
	private ListMenuView defaultMenu = null;
	/**
	 * Whichever menu the last long press showed; null until then, so isMenuShowing reports false
	 * and dismissMenu does nothing.
	 */
	private ListMenuView activeMenu = null;
	
	/**
	 * Holds avatar, bubble, status and progress views; it is re-added to the row and emptied on
	 * every layoutMessage.
	 */
	private RelativeLayout contentLayout = null;
	/**
	 * Centred time header with id 10; created on first need and added only when the time gap rule
	 * holds.
	 */
	private LinearLayout quoteLayout = null;
	private TextView quoteText = null;	
	private ImageView avatarView = null;
	private ImageView avatarFrame = null;
	/**
	 * The text, image, audio and props bubbles all take id 1, so status placement and click
	 * routing work the same whichever kind is showing.
	 */
	private TextView textBubble = null;
	private ImageView imageBubble = null;
	private LinearLayout audioLayout = null;
	private LinearLayout propsLayout = null;
	/**
	 * Shared by kinds 3 and 4 for animated items; its stream is only replaced when the path
	 * differs from lastPlayedPath.
	 */
	private GifView gifView = null;
	private ImageView propsImage = null;
	/**
	 * Status label with id 2, filled by applySendStatus; the progress view is placed beside it.
	 */
	private TextView timeText = null;
	/**
	 * Container for the progress view, created together with mediaHelper on the first
	 * transfer-state layout.
	 */
	private LinearLayout extraLayout = null;
    private ProgressDialog mediaHelper = null;
	
	/**
	 * Path last loaded into gifView; resetPlayer clears it, so a full layout always reloads the
	 * stream while a same-item refresh keeps playback running.
	 */
	private String lastPlayedPath = "";
	
	/**
	 * Builds the four menus up front; each registers this view as its listener so a selection
	 * reaches onItemSelected3.
	 */
	public ChatItemView(Context context) {
		super(context);
		this.context = context;
		// The row itself carries no background; each bubble sets its own.
		this.setBackgroundResource(0);
		
		textMenu = new ListMenuView(this.context);
		textMenu.setListener(this);
		pictureMenu = new ListMenuView(this.context);
		pictureMenu.setListener(this);
		audioMenu = new ListMenuView(this.context);
		audioMenu.setListener(this);
		defaultMenu = new ListMenuView(this.context);
		defaultMenu.setListener(this);
		
        // Item ids must match the cases in onItemSelected3: for text 0 deletes and 1 copies, for
        // pictures 0 shows and 1 deletes, for audio 0 plays and 1 deletes; the default menu, used
        // for every other kind, only deletes.
        textMenu.addItem(0, R.string.del_msg);
        textMenu.addItem(1, R.string.str_clip_text);
        pictureMenu.addItem(0, R.string.see_picture);
        pictureMenu.addItem(1, R.string.del_msg);
        audioMenu.addItem(0, R.string.play_audio);
        audioMenu.addItem(1, R.string.del_msg);
        defaultMenu.addItem(0, R.string.del_msg);
	}
	
	/**
	 * Maps item state to the label: 0 and 2 clear it, 1 shows a percentage only when isReady() is
	 * true, and any other state shows a fail border with a send or receive failure string chosen
	 * by isReady(). Returns early on a null view, item or message.
	 */
	private void applySendStatus(TextView statusView) {
		if (null == statusView || null == item) return;
		HoneyWordMessage message = item.getContent();
		if (null == message) return;
		
		int status = item.getState();
		boolean toMe = message.isReady();
		Paint paint = statusView.getPaint();
		// Bold is set on the label's Paint for every state, including when the text ends up empty.
		paint.setFakeBoldText(true);
		
		if (0 == status) {
			statusView.setBackgroundColor(Color.TRANSPARENT);
			statusView.setText("");
		} else if (1 == status) {
			if (toMe) {
				int percent = item.getPercent();
				// Only strictly between 0 and 100 and while enabled: 45 shows "45%", while 0 or
				// 100 leave the label blank.
				if (percent > 0 && percent < 100 && item.isEnabled()) {
					statusView.setBackgroundColor(Color.TRANSPARENT);
					statusView.setText(String.valueOf(percent) + "%");
				} else {
					statusView.setBackgroundColor(Color.TRANSPARENT);
					statusView.setText("");
				}
			} else {
				statusView.setBackgroundColor(Color.TRANSPARENT);
				statusView.setText("");
			}	
		} else if (2 == status) {
			statusView.setBackgroundColor(Color.TRANSPARENT);
			statusView.setText("");
		} else {
			statusView.setBackgroundResource(R.drawable.honeyword_border_fail);
			if (toMe) {
				statusView.setText(R.string.honeyword_notify_send_fail);
			} else {
				statusView.setText(R.string.honeyword_notify_receive_fail);
			}
		}
	}
	
	/**
	 * Rebuilds the row from scratch for item. previous is the preceding row's message, or null for
	 * the first row, and only feeds the time header rule; current supplies the timestamp. Requires
	 * this.item to be set, which setTextItem does before calling.
	 */
	private void layoutMessage(HoneyWordMessage previous, HoneyWordMessage current) {
		HoneyWordMessage message = item.getContent();
		if (null == message) return;		

    	// Stopping gifView and clearing lastPlayedPath here forces any animated item below to
    	// reopen its stream.
    	resetPlayer(); // 停止当前的正在播放;

		// Detaches the reused quoteLayout and contentLayout; a view can have only one parent, so
		// adding them again without this would fail.
		this.removeAllViews();
		
		String createTime = current.getDetail();
		// 首条消息或与上一条消息相隔10分钟以上时显示时间;
		boolean appendTime = (null == previous) || (Math.abs(AppUtils.minutesBetween(previous.getDetail(), createTime)) >= 10);
		
		// prevId stays -1 unless the header is added, in which case the content block is placed
		// below it. Example: getDetail values 12 minutes apart give an absolute gap of at least 10
		// and the header shows; 9 minutes apart it does not.
		int prevId = -1;
		if (appendTime) {
			if (null == quoteLayout) {
				//init quoteLayout and quoteText;
				quoteLayout = new LinearLayout(this.context);
				// Id 10 is what the content block's BELOW rule refers to.
				quoteLayout.setId(10);
				
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(0, ScreenConfig.smallSpace, 0, ScreenConfig.smallSpace);
				layoutParams.gravity = Gravity.CENTER;
				quoteText = new TextView(this.context);
				float size = TextHelper.getFontSize(FontSize.FONT_DEFAULT);
				quoteText.setTextSize(size);
				quoteText.setTextColor(Color.BLACK);
				quoteText.setLayoutParams(layoutParams);
				quoteLayout.addView(quoteText);
			}
			
			// Header params are rebuilt on every layout even though the view is reused, centring
			// it at the top.
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			layoutParams.setMargins(0, 5, 0, 5);
			prevId = 10;
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
			quoteLayout.setLayoutParams(layoutParams);
			// Text is refreshed each time because the header view is reused across items.
			quoteText.setText(AppUtils.formatDateTimeChinese(createTime));	
			addView(quoteLayout);
		}

		//init text container and avatar;
		RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Content fills the width and sits below the header when one is present, otherwise at the
		// top.
		if (prevId > 0) {
			layoutParams.addRule(RelativeLayout.BELOW, prevId);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE);
		}

		boolean toMe = message.isReady();
		// When isReady() is true the block aligns right with a right margin; otherwise left with a
		// left margin.
		if (toMe) {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			layoutParams.setMargins(0, ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0);
		} else {
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT, RelativeLayout.TRUE);
			layoutParams.setMargins(ScreenConfig.defaultSpace, ScreenConfig.defaultSpace, 0, 0);
		}
		
		if (null == contentLayout) {
			contentLayout = new RelativeLayout(this.context);
			contentLayout.setLayoutParams(layoutParams);
			this.addView(contentLayout);
		} else {
			// On reuse the layout is re-added first and then emptied, detaching the avatar,
			// bubble, status and progress views so they can be added again below.
			contentLayout.setLayoutParams(layoutParams);
			this.addView(contentLayout);
			contentLayout.removeAllViews();
		}

		//#0.init avatar region;
		if (item != null) {
			HoneyWordMessage hwMessage = item.getContent();
			// Avatar and frame appear only when isReady() is false; otherwise the bubble aligns to
			// the parent's right edge instead of to the avatar.
			if (hwMessage != null && !hwMessage.isReady()) {					
					// Built once; later rows reuse both views and only rebind the image and the
					// frame background.
					if (null == avatarView) {
						IntPair size = ImageLoader.sizeFor(ImageType.AvatarNormal);
						int vipSpace = getResources().getDimensionPixelSize(R.dimen.vip_bg_space);
						// Avatar size pads the AvatarNormal size by vip_bg_space on each side;
						// e.g. 40x40 with a 4 px space gives 48x48, and the frame adds smallSpace
						// more to each dimension.
						int avatarWidth = size.first + vipSpace * 2;
						int avatarHeight = size.second + vipSpace * 2;
						layoutParams = new RelativeLayout.LayoutParams(avatarWidth, avatarHeight);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						avatarView = new ImageView(ChatItemView.this.context);
						// Id 4 is the anchor for the bubble's RIGHT_OF rule and the onClick case
						// for the avatar.
						avatarView.setId(4);
						avatarView.setOnClickListener(ChatItemView.this);
						avatarView.setLayoutParams(layoutParams);
						
						avatarWidth = avatarWidth + ScreenConfig.smallSpace;
						avatarHeight = avatarHeight + ScreenConfig.smallSpace;
						layoutParams = new RelativeLayout.LayoutParams(avatarWidth, avatarHeight);
						layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
						layoutParams.setMargins(0, 0, 0, 0);
						avatarFrame = new ImageView(ChatItemView.this.context);
						avatarFrame.setLayoutParams(layoutParams);
						avatarFrame.setAdjustViewBounds(true);
					}
					// isFlag() decides whether the frame shows the VIP border; it is reset to none
					// otherwise because the frame is reused.
					if (hwMessage.isFlag()) {
						avatarFrame.setBackgroundResource(R.drawable.vip_user_min_ico);
					}
					else {
						avatarFrame.setBackgroundResource(0);
					}
					
					BaseView baseView = (BaseView) context;
					// Avatar path is resolved from the sender name; an empty result skips the
					// binder and the default icon is shown.
					String mediaLocal = baseView.getBusinessLayer().getSettings().resolveMedia(ImageType.AvatarNormal, hwMessage.getSenderName());
					ImageBinder binder = null;
					if (!TextUtils.isEmpty(mediaLocal)) {
						binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.AvatarNormal, mediaLocal, baseView);
					}
					
					if (null != binder) {
						binder.bindTo(avatarView, baseView);
					} else {
						avatarView.setImageResource(R.drawable.icon_default);
					}	
					
					// The frame is added after the avatar so it is drawn on top of it.
					contentLayout.addView(avatarView);
					contentLayout.addView(avatarFrame);
			}

		}

		//#0.init message bubble;
		if (this.item != null) {
            HoneyWordMessage honeyWordMessage = this.item.getContent();
            if (null != honeyWordMessage) {
    			boolean toMe_ = honeyWordMessage.isReady();
    			// The kind selects the bubble: 0 text, 1 image, 2 audio, 3 and 4 a props image
    			// from different image types; any other kind adds no bubble.
    			byte kind = honeyWordMessage.getKind2();
    			
    			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			// When isReady() is false the bubble sits right of the avatar (id 4); otherwise it
    			// hugs the parent's right edge.
    			if (!toMe_) {
    				layoutParams.addRule(RelativeLayout.RIGHT_OF, 4);
    			} else {
    				layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
    			}
    	
    			if (0 == kind) {
    				if (null == textBubble) {
    					textBubble = new TextView(this.context);
    					textBubble.setTextColor(Color.BLACK);
    					float size = TextHelper.getFontSize(FontSize.FONT_DEFAULT);
    					textBubble.setTextSize(size);
    					textBubble.setId(1);  
    					textBubble.setGravity(Gravity.CENTER_VERTICAL);
    					textBubble.setOnLongClickListener(this);
    					textBubble.setOnClickListener(this);
    				}

    				if (!toMe_) {
    					textBubble.setBackgroundResource(R.drawable.honeyword_talkofta);	
    					layoutParams.setMargins(0, 0, ScreenConfig.defaultSpace, 0);
    				} else {
    					textBubble.setBackgroundResource(R.drawable.honeyword_talkofme);					
    					layoutParams.setMargins(ScreenConfig.defaultSpace, 0, 0, 0);
    				}
    				
    				SmileyParser parser = SmileyParser.getInstance(this.context);
    				// Smiley spans are added to the getNameA() text before display.
    				textBubble.setText(parser.addSmileySpans(this.context, honeyWordMessage.getNameA()));
    				textBubble.setLayoutParams(layoutParams);
    				contentLayout.addView(textBubble);
    			} else if (1 == kind) {
    				if (null == imageBubble) {
    					imageBubble = new ImageView(this.context);
    					imageBubble.setId(1);
    					imageBubble.setOnLongClickListener(this);
    					imageBubble.setOnClickListener(this);
    				}

    				if (!toMe_) {
    					imageBubble.setBackgroundResource(R.drawable.honeyword_talkofta);
    				} else {
    					imageBubble.setBackgroundResource(R.drawable.honeyword_talkofme);
    				}
    				
            		String name = honeyWordMessage.getNameA();
    				BaseView baseView = (BaseView) context;

    				if (name.length() > 0) {
            			// When isReady() is true the image is resolved as an uploaded UL_ChatSmall
            			// image, otherwise as ChatSmall media; a null binder falls back to the
            			// chatsmall drawable.
            			if (honeyWordMessage.isReady()) {
                    			
                			ImageBinder binder = baseView.getBusinessLayer().getSettings().getImageView(UploadType.UL_ChatSmall, name, baseView);
                	        if (binder != null) {
                	        	binder.bindTo(imageBubble, baseView);
                	        } else {
                	        	imageBubble.setImageResource(R.drawable.chatsmall);
                	        }
            			} else {
                			ImageBinder binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ChatSmall, name, baseView);
                	        if (binder != null) {
                	        	binder.bindTo(imageBubble, baseView);
                	        } else {
                	        	imageBubble.setImageResource(R.drawable.chatsmall);
                	        }            				
            			}
                    }
                    
                    imageBubble.setLayoutParams(layoutParams);
                    contentLayout.addView(imageBubble); 

    			} else if (2 == kind) {
    				if (null == audioLayout) {
    					audioLayout = new LinearLayout(this.context);
    					audioLayout.setId(1);
    					audioLayout.setOnLongClickListener(this);
    					audioLayout.setOnClickListener(this);
    				} else {
    					// Its two children are created fresh below on every layout, so the old
    					// pair is removed first.
    					audioLayout.removeAllViews();
    				}

    				if (!toMe_) {
    					audioLayout.setBackgroundResource(R.drawable.honeyword_talkofta);					
    				} else {	
    					audioLayout.setBackgroundResource(R.drawable.honeyword_talkofme);					
    				}
    				
    				audioLayout.setLayoutParams(layoutParams);
    				contentLayout.addView(audioLayout);
    				
    	            LinearLayout.LayoutParams lineArgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	            // Margins of the duration and icon are mirrored by isReady(), giving the
    	            // double defaultSpace gap on opposite sides for the two directions.
    	            if (!toMe_) {
    	            	lineArgs.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace * 2, 0);            	
    	            } else {
    	            	lineArgs.setMargins(ScreenConfig.defaultSpace * 2, 0, ScreenConfig.defaultSpace, 0);          	
    	            }
    	            
    	            lineArgs.gravity = Gravity.CENTER_VERTICAL;

    				TextView timeBubble = new TextView(this.context);
    				// Duration text from getRank(); e.g. 5 becomes 5''.
    				timeBubble.setText(String.valueOf(honeyWordMessage.getRank()) + "''");
    				timeBubble.setTextColor(Color.BLACK);
    				float size = TextHelper.getFontSize(FontSize.FONT_DEFAULT);
    				timeBubble.setTextSize(size);
    				timeBubble.setLayoutParams(lineArgs);
    				
    				lineArgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    	            if (!toMe_) {
    	            	lineArgs.setMargins(ScreenConfig.defaultSpace * 2, 0, ScreenConfig.defaultSpace, 0);              	
    	            } else {
    	            	lineArgs.setMargins(ScreenConfig.defaultSpace, 0, ScreenConfig.defaultSpace * 2, 0);          	
    	            }
    	            
    	            lineArgs.gravity = Gravity.CENTER_VERTICAL;

    				ImageView balloonImage = new ImageView(this.context);

    				if (!toMe_) {
    					balloonImage.setImageResource(R.drawable.honeyword_audioofta);
    				} else {
    					balloonImage.setImageResource(R.drawable.honeyword_audioofme);
    				}
    				
    				balloonImage.setLayoutParams(lineArgs);

    				// Child order is mirrored too: duration then icon when isReady() is false,
    				// icon then duration otherwise.
    				if (!toMe_) {
    					audioLayout.addView(timeBubble);
    					audioLayout.addView(balloonImage);
    				} else {
    					audioLayout.addView(balloonImage);
    					audioLayout.addView(timeBubble);
    				}
    				
    			} else if (3 == kind) {
    				if (null == this.propsLayout) {
    					this.propsLayout = new LinearLayout(this.context);
    					this.propsLayout.setId(1);
    					this.propsLayout.setOnLongClickListener(this);
    					this.propsLayout.setOnClickListener(this);
    				} else {
    					// Detaches gifView or propsImage from the previous layout so either can be
    					// added again.
    					this.propsLayout.removeAllViews();
    				}
    				
    				// Props are shown without a bubble background.
    				this.propsLayout.setBackgroundResource(0);
    				this.propsLayout.setLayoutParams(layoutParams);
        			contentLayout.addView(this.propsLayout);

            		String name = honeyWordMessage.getNameA(); 
            		String path = "";
                    boolean animated = false;
                    if (name.length() > 0) {
                    	// The download path is where an animated item is read first; format 3 from
                    	// getImageFormat sends the item to gifView, all others to propsImage.
                    	path = CachePathManager.getInstance().getPictureDownloadPath(ImageType.PropsNormal, name);
                        if (AppUtils.getImageFormat(name) == 3) {
                        	animated = true;
                        }                     
                    }
                  				    				
    				ImageBinder binder = null;
    				BaseView baseView = (BaseView) context;
    				if (name.length() > 0) {
    					honeyWordMessage.isReady();
    					binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PropsNormal, name, baseView);
                    }

    				LinearLayout.LayoutParams buttonArgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		        buttonArgs.gravity = Gravity.CENTER;
	    		                    
    		        if (animated) {
                		if (null == gifView) {
                			gifView = new GifView(this.context);
                			gifView.setMode(GifMode.COVER);
                			gifView.setId(3);
                		}
                		
            			// lastPlayedPath was just cleared by resetPlayer, so in a full layout a
            			// differing download path always opens a stream here.
            			if (lastPlayedPath.compareTo(path) != 0) {
                	        try {
                	        	InputStream stream = CachePathManager.getInstance().openInputStream(path);
                	        	// fall back to the cached copy;
                	        	if (null == stream) {
                	        		path = CachePathManager.getInstance().getPictureCachePath(ImageType.PropsNormal, name);
                	        		baseView.getBusinessLayer().getSettings();
                	               	stream = DataManager.openAssetPath(baseView, path);
                	        	}
                	        	
    	        	        	gifView.setGifStream(stream);
    	        	        	lastPlayedPath = path;
                	        } catch (FileNotFoundException e) {
        	        			Logger.log(e.getMessage());
                	        }
            			}
                		               	        
            			// The binder, if any, is bound to gifView after the stream is set.
            			if (null != binder) {
                			binder.bindTo(gifView, baseView);
                		}			
    	        	    
    	        		gifView.setLayoutParams(buttonArgs);
    	        		this.propsLayout.addView(gifView);
    	        	} else {
    	        		
        				if (null == propsImage) {
        					propsImage = new ImageView(this.context);
        					propsImage.setId(3);
        				}
        	        	
        	        	// Non-animated items use propsImage, falling back to chatsmall when no
        	        	// binder was found.
        	        	if (null != binder) {
        	        		binder.bindTo(propsImage, baseView);
        		        } else {
        		        	propsImage.setImageResource(R.drawable.chatsmall);
        		        }
        	        	
        	        	propsImage.setLayoutParams(buttonArgs);
            			this.propsLayout.addView(propsImage);

    	        	}


    			} else if (4 == kind) {
    				// Same flow as kind 3 but with MeeBlessingNormal paths and media; gifView,
    				// propsImage and lastPlayedPath are shared between the two kinds.
    				if (null == this.propsLayout) {
    					this.propsLayout = new LinearLayout(this.context);
    					this.propsLayout.setId(1);
    					this.propsLayout.setOnLongClickListener(this);
    					this.propsLayout.setOnClickListener(this);
    				} else {
    					this.propsLayout.removeAllViews();
    				}
    				
    				this.propsLayout.setBackgroundResource(0);
    				this.propsLayout.setLayoutParams(layoutParams);
        			contentLayout.addView(this.propsLayout);

            		String name = honeyWordMessage.getNameA(); 
            		String path = "";
                    boolean animated = false;
                    if (name.length() > 0) {
                    	path = CachePathManager.getInstance().getPictureDownloadPath(ImageType.MeeBlessingNormal, name);
                        if (AppUtils.getImageFormat(name) == 3) {
                        	animated = true;
                        }                     
                    }
                  				    				
    				ImageBinder binder = null;
    				BaseView baseView = (BaseView) context;
    				if (name.length() > 0) {
    					honeyWordMessage.isReady();
    					binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingNormal, name, baseView);
                    }

    				LinearLayout.LayoutParams buttonArgs = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    		        buttonArgs.gravity = Gravity.CENTER;
	    		                    
    		        if (animated) {
                		if (null == gifView) {
                			gifView = new GifView(this.context);
                			gifView.setMode(GifMode.COVER);
                			gifView.setId(3);
                		}
                		
            			if (lastPlayedPath.compareTo(path) != 0) {
                	        try {
                	        	InputStream stream = CachePathManager.getInstance().openInputStream(path);
                	        	// fall back to the cached copy;
                	        	if (null == stream) {
                	        		path = CachePathManager.getInstance().getPictureCachePath(ImageType.MeeBlessingNormal, name);
                	        		baseView.getBusinessLayer().getSettings();
                	               	stream = DataManager.openAssetPath(baseView, path);
                	        	}
                	        	
    	        	        	gifView.setGifStream(stream);
    	        	        	lastPlayedPath = path;
                	        } catch (FileNotFoundException e) {
        	        			Logger.log(e.getMessage());
                	        }
            			}
                		               	        
            			if (null != binder) {
                			binder.bindTo(gifView, baseView);
                		}			
    	        	    
    	        		gifView.setLayoutParams(buttonArgs);
    	        		this.propsLayout.addView(gifView);
    	        	} else {
    	        		
        				if (null == propsImage) {
        					propsImage = new ImageView(this.context);
        					propsImage.setId(3);
        				}
        	        	
        	        	if (null != binder) {
        	        		binder.bindTo(propsImage, baseView);
        		        } else {
        		        	propsImage.setImageResource(R.drawable.chatsmall);
        		        }
        	        	
        	        	propsImage.setLayoutParams(buttonArgs);
            			this.propsLayout.addView(propsImage);

    	        	}


    			}          
            }
		}

		//#1.init status region;
		if (this.item != null) {
            HoneyWordMessage honeyWordMessage = this.item.getContent();
            if (null != honeyWordMessage) {
    			// The status label sits beside the bubble (id 1): on its right when isReady() is
    			// false, on its left otherwise, vertically centred.
    			toMe = honeyWordMessage.isReady();
    			
    			layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
    			if (!toMe) {
    				layoutParams.setMargins(ScreenConfig.smallSpace / 2, 0, 0, 0);
    				layoutParams.addRule(RelativeLayout.RIGHT_OF, 1);
    			} else {
    				layoutParams.setMargins(0, 0, ScreenConfig.smallSpace / 2, 0);
    				layoutParams.addRule(RelativeLayout.LEFT_OF, 1);
    			}
    			
    			layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);

    			// Created once with big white text and id 2 so the progress view can anchor to it.
    			if (null == timeText) {
    				timeText = new TextView(this.context);
    				float size = TextHelper.getFontSize(FontSize.FONT_BIG);
    				timeText.setTextColor(Color.WHITE);
    				timeText.setTextSize(size);
    				timeText.setGravity(Gravity.CENTER);
    				timeText.setId(2);
    			}
    			
    			// Filled before being added so its text matches the current state.
    			applySendStatus(timeText);
    			
    			timeText.setLayoutParams(layoutParams);
    			contentLayout.addView(timeText);
            }
		}
		
		//#2.init progress region;
		if (item != null) {
			HoneyWordMessage msg = item.getContent();
			// Without a message any existing progress is reset and nothing is added.
			if (msg == null) {
				if (mediaHelper != null) {
					mediaHelper.reset();
				}
			} else {
				int status = item.getState();
				// States 0, 2 and 3 reset the progress; every other state, 1 or otherwise, places
				// the progress view beside the status label (id 2).
				if (0 == status || 2 == status 
							|| 3 == status) {
					if (mediaHelper != null) {
						mediaHelper.reset();
					}
				} else {
					toMe = msg.isReady();
					layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
					if (!toMe) {
						layoutParams.setMargins(ScreenConfig.smallSpace / 2, 0, 0, 0);
						layoutParams.addRule(RelativeLayout.RIGHT_OF, 2);
					} else {
						layoutParams.setMargins(0, 0, ScreenConfig.smallSpace / 2, 0);
						layoutParams.addRule(RelativeLayout.LEFT_OF, 2);
					}
					
					layoutParams.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
					
		            // extraLayout and mediaHelper are created together on first need and reused
		            // afterwards.
		            if (null == extraLayout) {
		            	extraLayout = new LinearLayout(this.context);
		            	
		            	mediaHelper = ProgressDialog.create(context, 1);	
		            }
		            
		            // show runs only while extraLayout is empty, so repeated layouts do not attach
		            // the progress view twice.
		            if (extraLayout.getChildCount() <= 0) {
		            	mediaHelper.show(extraLayout);
		            }
		            
		            extraLayout.setLayoutParams(layoutParams);
		            contentLayout.addView(extraLayout);				
				} 
			}
		}

	}
	
	/**
	 * Stops gifView if it exists and forgets lastPlayedPath, so the next animated load opens its
	 * stream again even for the same path; layoutMessage calls it first.
	 */
	public final void resetPlayer() {
		if (gifView != null) {
			gifView.stop();
		}
		
		lastPlayedPath = "";
	}

    /**
     * Rebinding the same task refreshes the row in place: images and GIFs are rebound for kinds 1,
     * 3 and 4, the status label is reapplied, and progress is reset in states 0, 2 and 3. A
     * different task triggers a full layoutMessage. A null item, or one that is not a
     * HoneyWordItem, clears the task and leaves the current views as they are.
     */
    @Override
    public final void setTextItem(TextItem item) {
    	// Only HoneyWordItem values are handled; anything else, including null, just clears item.
    	if (null != item && (item instanceof HoneyWordItem)) {
    		HoneyWordItem task = (HoneyWordItem) item;
    		// Identity comparison: a different object, even with equal content, gets a full
    		// layout.
    		if (this.item != task) {
    			this.item = task;   	
    			
    			// The item's listener is taken as the preceding row's item; its message feeds the
    			// time header rule, and null treats this as the first message so the header shows.
    			HoneyWordItem previous = (HoneyWordItem) this.item.getListener();
    			if (null == previous) {
    				this.layoutMessage(null, this.item.getContent());
    			} else {
    				this.layoutMessage(previous.getContent(), this.item.getContent());
    			}
    		} else {
            	if (this.item != null) {
        			HoneyWordMessage msg = this.item.getContent();
        			if (msg != null) {
        	    		byte kind = msg.getKind2();
        	    		// Text (0) and audio (2) need no refresh; only image and props views are
        	    		// rebound.
        	    		if (0 == kind) {
        	    			
        	    		} else if (1 == kind) {
        	                // Rebinds only if an imageBubble exists from an earlier layout, with
        	                // the same isReady() choice of source as layoutMessage.
        	                if (null != imageBubble) {
    	                		String name = msg.getNameA();
    	        				BaseView baseView = (BaseView) context;
        	                	
        	            		if (name.length() > 0) {
        	            			if (msg.isReady()) {
        	                			ImageBinder binder = baseView.getBusinessLayer().getSettings().getImageView(UploadType.UL_ChatSmall, name, baseView);
        	                	        if (binder != null) {
        	                	        	binder.bindTo(imageBubble, baseView);
        	                	        } else {
        	                	        	imageBubble.setImageResource(R.drawable.chatsmall);
        	                	        }
        	            			} else {
        	                			ImageBinder binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.ChatSmall, name, baseView);
        	                	        if (binder != null) {
        	                	        	binder.bindTo(imageBubble, baseView);
        	                	        } else {
        	                	        	imageBubble.setImageResource(R.drawable.chatsmall);
        	                	        }            				
        	            			}
        	                    }      	    			
        	                }        			
        	    		} else if (2 == kind) {
        	    			
        	    		} else if (3 == kind) {        				
        	    			
        	    			// Refresh for kind 3 reuses gifView or propsImage from the earlier
        	    			// layout of this same item and does not re-add them.
        	    			if (this.propsLayout != null) {

            		            	String name = msg.getNameA(); 
            		            	String path = "";
            	                    boolean animated = false;
            	                    if (name.length() > 0) {
            	                    	path = CachePathManager.getInstance().getPictureDownloadPath(ImageType.PropsNormal, name);
            	                        if (AppUtils.getImageFormat(name) == 3) {
            	                        	animated = true;
            	                        }                     
            	                    }

            	    				ImageBinder binder = null;
            	    				BaseView baseView = (BaseView) context;
            	    				if (name.length() > 0) {
            	    					msg.isReady();
            	    					binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.PropsNormal, name, baseView);
            	                    }	                    				
            	                    
            	                    if (animated) {
            	        	
                        			// lastPlayedPath was not cleared on this path, so an unchanged
                        			// download path keeps the animation running; if the cache path
                        			// was loaded instead, it differs from the download path and
                        			// the stream is opened again.
                        			if (lastPlayedPath.compareTo(path) != 0) {
                        	                try {
                        	                	InputStream stream = CachePathManager.getInstance().openInputStream(path);
                        	                	// fall back to the cached copy;
                        	                	if (null == stream) {
                        	                		path = CachePathManager.getInstance().getPictureCachePath(ImageType.PropsNormal, name);
                        	                		baseView.getBusinessLayer().getSettings();
                        	                       	stream = DataManager.openAssetPath(baseView, path);
                        	                	}
                        	                	
            	        	        	        	gifView.setGifStream(stream);
            	        	        	        	lastPlayedPath = path;
                        	                } catch (FileNotFoundException e) {
                	        	        			Logger.log(e.getMessage());
                        	                }
                        			}
                            		               	        
                        			if (null != binder) {
                            			binder.bindTo(gifView, baseView);
                            		}			
            	        	    
            	        	} else {
            	        		
                	        	if (null != binder) {
                	        		binder.bindTo(propsImage, baseView);
                		        } else {
                		        	propsImage.setImageResource(R.drawable.chatsmall);
                		        }

            	        	}	        	
	    			
        	    			}
            			} else if (4 == kind) {        				
        	    			
        	    			// Kind 4 refresh follows kind 3 with MeeBlessingNormal paths and
        	    			// media.
        	    			if (this.propsLayout != null) {

            		            	String name = msg.getNameA(); 
            		            	String path = "";
            	                    boolean animated = false;
            	                    if (name.length() > 0) {
            	                    	path = CachePathManager.getInstance().getPictureDownloadPath(ImageType.MeeBlessingNormal, name);
            	                        if (AppUtils.getImageFormat(name) == 3) {
            	                        	animated = true;
            	                        }                     
            	                    }

            	    				ImageBinder binder = null;
            	    				BaseView baseView = (BaseView) context;
            	    				if (name.length() > 0) {
            	    					msg.isReady();
            	    					binder = baseView.getBusinessLayer().getSettings().getMediaDefaultView(ImageType.MeeBlessingNormal, name, baseView);
            	                    }	                    				
            	                    
            	                    if (animated) {
            	        	
                        			if (lastPlayedPath.compareTo(path) != 0) {
                        	                try {
                        	                	InputStream stream = CachePathManager.getInstance().openInputStream(path);
                        	                	// fall back to the cached copy;
                        	                	if (null == stream) {
                        	                		path = CachePathManager.getInstance().getPictureCachePath(ImageType.MeeBlessingNormal, name);
                        	                		baseView.getBusinessLayer().getSettings();
                        	                       	stream = DataManager.openAssetPath(baseView, path);
                        	                	}
                        	                	
            	        	        	        	gifView.setGifStream(stream);
            	        	        	        	lastPlayedPath = path;
                        	                } catch (FileNotFoundException e) {
                	        	        			Logger.log(e.getMessage());
                        	                }
                        			}
                            		               	        
                        			if (null != binder) {
                            			binder.bindTo(gifView, baseView);
                            		}			
            	        	    
            	        	} else {
            	        		
                	        	if (null != binder) {
                	        		binder.bindTo(propsImage, baseView);
                		        } else {
                		        	propsImage.setImageResource(R.drawable.chatsmall);
                		        }

            	        	}	        	
	    			
        	    			}
            			}     		
        			}   			
    			}
                
                // The status label is reapplied on every refresh; applySendStatus returns early if
                // it or the message is missing.
                applySendStatus(timeText);
                
                if (this.item != null) {
        			HoneyWordMessage msg = this.item.getContent();
        			if (msg == null) {
        				if (mediaHelper != null) {
        					mediaHelper.reset();
        				}
        			} else {
        				int status = this.item.getState();
        				// A refresh only resets progress in states 0, 2 and 3 and never adds the
        				// progress view; that happens only in a full layout.
        				if (0 == status || 2 == status || 3 == status) {
        					if (mediaHelper != null) {
        						mediaHelper.reset();
        					}
        				}
        			}
        		}
    		}    		
    	} else {
    		// With item cleared, the click, long-click and menu handlers return early.
    		this.item = null;
    	}
    }

	/**
	 * Handles a selection from the menu the last long press showed; the id is read against the
	 * current message kind, so 0 and 1 mean different actions per kind, as built in the
	 * constructor. Kinds other than 0, 1 and 2 only offer delete at id 0.
	 */
	@Override
	public final void onItemSelected3(MenuItem2 item) {
		if (null == this.item) return;
        HoneyWordMessage honeyword = this.item.getContent();
        if (null == honeyword) return;
		
		byte kind = honeyword.getKind2();
		
        // Context must be the HoneyWordView owning the list; delete, show and play are delegated
        // to it with this.item.
        HoneyWordView baseView = (HoneyWordView) context;
		if (0 == kind) {
			switch (item.getId()) {
			case 0:
				baseView.deleteMessage(this.item);
				break;
			case 1:		
				// Copies the raw getNameA() text, without the smiley spans added for display.
				TextHelper.copyToClipboard(this.context, honeyword.getNameA());
				break;
				
			default :
				break;
			}
		} else if (1 == kind) {
			switch (item.getId()) {
			case 0:
				baseView.showPicture(this.item);
				break;
			case 1:
				baseView.deleteMessage(this.item);
				break;
					
			default :
				break;
			}
		} else if (2 == kind) {
			switch (item.getId()) {
				case 0:		
					baseView.playAudio(this.item);
					break;
				case 1:
					baseView.deleteMessage(this.item);
					break;
	
				default :
					break;
			}
			
		} else {
			switch (item.getId()) {
				case 0:		
					baseView.deleteMessage(this.item);
					break;
	
				default :
					break;
			}		
		}
		
	}
	
	/**
	 * Reports whether the menu from the last long press is showing; false if none was shown yet.
	 */
	public final boolean isMenuShowing() {
    	if (this.activeMenu != null) {
	    	return this.activeMenu.isShowing();
    	} 
    	
		
		return false;
    }
	
	/**
	 * Hides that menu with animation; does nothing before the first long press.
	 */
	public final void dismissMenu() {
		if (this.activeMenu != null) {
			this.activeMenu.hideWithAnimation();
    	} 
	}

	/**
	 * Routes taps by view id: id 4 is the avatar, id 1 any bubble; text and props bubbles ignore
	 * taps.
	 */
	@Override
	public final void onClick(View v) {
		if (this.item == null) return;
        final HoneyWordMessage honeyword = this.item.getContent();
        if (null == honeyword) return;

        HoneyWordView baseView = (HoneyWordView) context;
		
		final int id = v.getId();
		switch (id) {
		case 4://avatarView;
			baseView.shareHoney();
			break;
		
		case 1://message bubble;
			byte kind = honeyword.getKind2();
			if (0 == kind) {
				//do nothing;
			} else if (1 == kind) {                    		
        		baseView.showPicture(this.item);
			} else if (2 == kind) {
				baseView.playAudio(this.item);
			}
			
			break;
				
		default :
			break;
		}
		
	}

	/**
	 * Only the bubble (id 1) opens a menu: the row is first marked selected in HoneyWordView, then
	 * the kind's menu is shown on its root layout and remembered in activeMenu.
	 */
	@Override
	public final boolean onLongClick(View v) {
		switch (v.getId()) {
		case 1: // message bubble;
			
			if (this.item != null) {
				HoneyWordMessage msg = this.item.getContent();
				if (msg != null) {
					HoneyWordView baseView = (HoneyWordView) context;
					baseView.setSelectedItem(this);
					byte kind = msg.getKind2();
					
					if (0 == kind) {
                        
		            	textMenu.show(baseView.getRootLayout());
		            	activeMenu = textMenu;
					} else if (1 == kind) {
		            	pictureMenu.show(baseView.getRootLayout());
		            	activeMenu = pictureMenu;
					} else if (2 == kind) {
						audioMenu.show(baseView.getRootLayout());
						activeMenu = audioMenu;
					} else {
		            	defaultMenu.show(baseView.getRootLayout());
		            	activeMenu = defaultMenu;
					}
				}
			}
			
			break;
		
		default :
			break;
		}
		
		// Always true, so the long press is consumed and no click follows it.
		return true;
	}

}
