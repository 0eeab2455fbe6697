/*
 * Coordinates the chat screen's soft keyboard with an emoji and sticker panel shown in a popup
 * window over a footer spacer. A three-state status (KEYBOARD, CUSTOM, CLOSED) records which input
 * is showing. Taps on the message field, the sticker and emoji buttons, the back key and a global
 * layout listener each move that status and show or hide the footer and popup. The layout listener
 * measures the keyboard's height, caches it and sizes the footer and popup to match, so the panel
 * takes the keyboard's place at the same height.
 */
package com.valrenia.core.activities.chatscreen.eachchat.stickers;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.valrenia.core.MainApplication;
import com.valrenia.core.R;
import com.valrenia.core.activities.chatscreen.eachchat.EachChatActivity;
import com.valrenia.core.activities.chatscreen.eachchat.helpers.EachChatUIHandler;
import com.valrenia.core.controllers.CacheHandler;
import com.valrenia.core.controllers.StickersDataHandler;
import com.valrenia.core.controllers.ToastMain;
import com.valrenia.core.models.FlurryObject;
import com.valrenia.core.modules.useractions.Controllers.UserSessionHandler;
import com.valrenia.core.utils.Logg;
import com.valrenia.core.utils.utils.KeyboardUtils;
import com.valrenia.core.views.CustomEditText;

/**
 * All control of emoticon container across rootView would be handled here
 * 
 */
public class KeyboardHandler {

	private final EachChatUIHandler uiHandler;
	private final LinearLayout emoticonContainer;
	private final View stickersIcon;
	private final View emojiIcon;
	private final View stickersTab;
	private final View emojiTab;
	private final CustomEditText messageInput;
	private final StickersDataHandler stickersHandler;
	/**
	 * keyboardOpen is set only by the layout listener. It keeps the listener from repeating its
	 * open or close handling on every layout pass.
	 */
	private boolean keyboardOpen;
	private int keyboardHeight;

	enum KeyboardStatus {
		KEYBOARD, // When Keyboard is open
		CUSTOM, // When Custom View is visible
		CLOSED
	}

	public interface KeyboardListener {

		void onKeyboardOpened();

		void onKeyboardClosed();
	}

	private KeyboardStatus status = KeyboardStatus.CLOSED;
	private KeyboardListener listener;
	
	KeyboardMainView mainView;
	// Popup for emoticons selection
	PopupWindow popupWindow;
	View keyboardView;

	/**
	 * Keypad height measured on the last pass that counted as closed. It is subtracted from an
	 * open measurement, so height already present while closed is not counted as keyboard.
	 */
	int previousKeypadHeight = 0;
	View rootView;

	EachChatActivity activity;

	public KeyboardHandler(EachChatActivity activity, EachChatUIHandler uiHandler) {

		this.activity = activity;
		this.uiHandler = uiHandler;
		this.rootView = uiHandler.container;
		this.emoticonContainer = uiHandler.footerForEmoticons;
		this.stickersIcon = uiHandler.btnStickersActive;
		this.stickersTab = uiHandler.btnStickers;
		this.emojiIcon = uiHandler.btnEmojiActive;
		this.emojiTab = uiHandler.btnEmoji;
		this.messageInput = uiHandler.etSendMessage;
		this.stickersHandler = StickersDataHandler.getInstance();
		setUpListeners();
	}

	private void setUpListeners() {

		stickersIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStickersIconPressed();
			}
		});

		stickersTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onStickersIconPressed();
			}
		});
		
		emojiIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onEmojiIconPressed();
			}
		});

		emojiTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The notice toast appears only on the first emoji tab tap, tracked by a flag in
				// the user session.
				UserSessionHandler sessionHandler = MainApplication.getInstance().data.userSessionHandler;
				if (!sessionHandler.isEmoticonsClicked()) {
					
					sessionHandler.setEmoticonsClicked(true);
					Toast.makeText(activity, "Some emoticons may not be visible on your phone, we will update soon :)", Toast.LENGTH_LONG).show();
				}
				

				onEmojiIconPressed();
			}
		});
		
		
		// createPopup must run first. applyKeyboardHeight resizes popupWindow, and
		// updateTabVisibility reads the mode of the mainView created there.
		createPopup();
		addLayoutListener();
		bindInputClick();

		updateTabVisibility(false);

		CacheHandler cacheHandler = CacheHandler.getInstance();

		// With no cached height, the keyboard_height dimension is used until the listener measures
		// the real keyboard. In both branches the footer starts hidden.
		if (!cacheHandler.hasKeypadHeight()) {
			Logg.logDebug("EACHCHATKEYBOARD", "Keyboard height not available");
			applyKeyboardHeight((int) (activity.getResources().getDimension(R.dimen.keyboard_height)));
			setEmoticonVisible(false);
		}
		else
		{
			applyKeyboardHeight(cacheHandler.getKeypadHeight());
			setEmoticonVisible(false);
		}

	}

	private void bindInputClick() {

		messageInput.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onTextViewClicked();
			}
		});
	}

	/**
	 * Add layout listener to understand internal UI changes with respect to keypad
	 */
	private void addLayoutListener() {

		rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

			@Override
			public void onGlobalLayout() {

				Rect rect = new Rect();
				rootView.getWindowVisibleDisplayFrame(rect);

				int screenHeight = rootView.getRootView().getHeight();
				// Example: a root height of 1920 and a visible frame bottom of 1000 give
				// keypadHeight 920. That is above 15% of 1920 (288), so the keyboard counts as
				// open. With previousKeypadHeight 96, the height applied and saved is 824.
				int keypadHeight = screenHeight - rect.bottom;
				int delta = keypadHeight - previousKeypadHeight;

				Logg.logDebug("EACHCHATKEYBOARD", "keypadHeight = " + keypadHeight+" : "+delta+" : "+previousKeypadHeight);
				if (keypadHeight > screenHeight * 0.15) {

					// Open handling runs once per opening; later passes while open return here, so
					// delta is not applied again.
					if (keyboardOpen) {
						return;
					}

					if (listener != null) {
						listener.onKeyboardOpened();
					}

					applyKeyboardHeight(delta);
					saveKeyboardHeight(delta);

					keyboardOpen = true;
					onKeyboardOpened();

				} else {
					// While closed, the baseline is refreshed and the listener is told on every
					// pass. onKeyboardDown runs only on the change from open to closed.
					previousKeypadHeight = keypadHeight;
					
					if (listener != null) {
						listener.onKeyboardClosed();
					}

					if (!keyboardOpen) {
						return;
					}

					keyboardOpen = false;
					onKeyboardDown();
				}

			}
		});
	}
	
	private void saveKeyboardHeight(int keypadHeight)
	{
		CacheHandler cacheHandler = CacheHandler.getInstance();
		cacheHandler.saveKeypadHeight(keypadHeight);
	}
	
	private void createPopup()
	{
		mainView = new KeyboardMainView(activity, uiHandler);
		keyboardView = mainView.getRootView();
		// keyboardHeight is still 0 when this runs from setUpListeners; applyKeyboardHeight sets
		// the real height right after. The popup is created non-focusable.
		popupWindow = new PopupWindow(keyboardView, LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight, false);
		popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			
			@Override
			public void onDismiss() {
				// Any dismissal, including one through hidePopup, also hides the footer spacer.
				setEmoticonVisible(false);
			}
		});
		
	}
	

	private void applyKeyboardHeight(int keypadHeight) {
		Logg.logDebug("EACHCHATKEYBOARD", "changeKeyboardHeight : " + keypadHeight);
		// Heights of 100 pixels or less are ignored, so a small delta does not shrink the panel.
		// For example, 824 gives a keyboardHeight of 824, since getNavBarHeight returns 0.
		if (keypadHeight > 100) {
			keyboardHeight = keypadHeight-getNavBarHeight();
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, keyboardHeight);
			emoticonContainer.setLayoutParams(params);
			popupWindow.setHeight(keyboardHeight);
		}
	}
	
	
	public void onTextViewClicked()
	{
		
		Logg.logDebug("EACHCHATKEYBOARD", "onTextViewClicked : " + status);
		hidePopup();
		// All three branches show the footer, which is sized to keyboardHeight, and the status
		// becomes KEYBOARD in every case.
		switch (status) {
		case CLOSED:
			setEmoticonVisible(true);
			break;
		case KEYBOARD:
			setEmoticonVisible(true);
			break;
		case CUSTOM:
			setEmoticonVisible(true);
			break;
		}
		
		setStatus(KeyboardStatus.KEYBOARD);
	}

	
	public void toggleMode(KeyboardMainView.KeyboardMode mode)
	{
		// From CLOSED or KEYBOARD, the panel opens in the requested mode. From CUSTOM, the button
		// for the mode already showing closes the panel, and the other button switches pages
		// without closing it.
		switch (status) {
		case CLOSED:
			setEmoticonVisible(true);
			showPopup();
			hideSoftKeyboard();
			mainView.setMode(mode);
			setStatus(KeyboardStatus.CUSTOM);
			break;
		case KEYBOARD:
			setEmoticonVisible(true);
			showPopup();
			hideSoftKeyboard();
			mainView.setMode(mode);
			setStatus(KeyboardStatus.CUSTOM);
			break;
		case CUSTOM:
			if (mode==mainView.getMode())
			{
				setEmoticonVisible(false);
				hidePopup();
				setStatus(KeyboardStatus.CLOSED);
			}
			else
			{
				mainView.setMode(mode);
				setStatus(KeyboardStatus.CUSTOM);
			}
			break;
		}
	}
	
	public void onStickersIconPressed() {

		FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.Stickers.iconPressed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
		Logg.logDebug("EACHCHATKEYBOARD", "onStickersIconPressed : " + status);
		toggleMode(KeyboardMainView.KeyboardMode.STICKERS);
	}
	
	public void onEmojiIconPressed() {

		FlurryObject.logEventWithValue(FlurryObject.App.NavDrawer.Chat.EachChat.EachChatUIHandler.Emojis.iconPressed, "UserId", MainApplication.getInstance().data.userMain.getUserId());
		Logg.logDebug("EACHCHATKEYBOARD", "onEmojiIconPressed : " + status);
		
		toggleMode(KeyboardMainView.KeyboardMode.EMOJI);
	}

	private void onKeyboardDown() {
		Logg.logDebug("EACHCHATKEYBOARD", "onKeyBoardDown : " + status);
		// Only a keyboard closing while the status is KEYBOARD collapses the footer and popup. In
		// CUSTOM, toggleMode hid the keyboard itself, so nothing changes.
		switch (status) {
		case KEYBOARD:
			setEmoticonVisible(false);
			hidePopup();
			setStatus(KeyboardStatus.CLOSED);
			break;
		}
	}
	
	private void onKeyboardOpened()
	{
	}
		
	
	public void onBackPressed()
	{
		Logg.logDebug("EACHCHATKEYBOARD", "onDownPressed : " + status);
		ToastMain.showToast("Back button pressed");
		// With status KEYBOARD nothing happens here. CLOSED forwards the back press to the
		// activity, and CUSTOM only closes the panel.
		switch (status) {

		case CLOSED:
			setEmoticonVisible(false);
			this.activity.onBackPressed();
			setStatus(KeyboardStatus.CLOSED);
			break;
		case CUSTOM:
			setEmoticonVisible(false);
			hidePopup();
			setStatus(KeyboardStatus.CLOSED);
			break;
		}
	}
	
	@SuppressLint("NewApi") private int getNavBarHeight()
	{
		return 0;
	}


	public void release() {
		mainView.refresh();
	}

	private void showPopup() {
		
			if (!popupWindow.isShowing()) {
				popupWindow.showAtLocation(rootView, Gravity.BOTTOM, 0, 0);
			}

			final View contentView = popupWindow.getContentView();
			final WindowManager windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);

			// When the popup's parameters are window-manager parameters, FLAG_LAYOUT_IN_SCREEN is
			// added and the window is updated so the flag takes effect.
			if (contentView.getLayoutParams() instanceof WindowManager.LayoutParams) {
				final WindowManager.LayoutParams layoutParams = (WindowManager.LayoutParams) contentView
						.getLayoutParams();
				layoutParams.flags |= WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN;
				windowManager.updateViewLayout(contentView, layoutParams);
			} else if (contentView.getLayoutParams() instanceof FrameLayout.LayoutParams) {
				// frame layout params are left unchanged
			}

			

	 }

	 public void hidePopup() {
		 	if (popupWindow.isShowing()){
				popupWindow.dismiss();
			}
	 }
	 
	 public void hideSoftKeyboard() {
			KeyboardUtils.hideKeyboard(activity);
		}
	 
	 private void updateTabVisibility(boolean isCustomView)
		{
			// Example: with isCustomView true and mode EMOJI, the active emoji icon and the plain
			// sticker tab show. With isCustomView false, both active icons hide and both plain
			// tabs show.
			boolean visibile = (mainView.getMode()==KeyboardMainView.KeyboardMode.EMOJI);
			stickersIcon.setVisibility((isCustomView && !visibile) ? View.VISIBLE : View.GONE);
			stickersTab.setVisibility((isCustomView && !visibile) ? View.GONE : View.VISIBLE);
			
			
			emojiIcon.setVisibility((isCustomView  && visibile)? View.VISIBLE : View.GONE);
			emojiTab.setVisibility((isCustomView  && visibile)? View.GONE : View.VISIBLE);
		}
		
		
		private void setEmoticonVisible(boolean flag) {

			int prev = emoticonContainer.getVisibility();
			int now = flag ? View.VISIBLE : View.GONE;

			Logg.logDebug("EACHCHATKEYBOARD", "setEmoticonActive : " + prev + " : " + now);
			// nearBottom is read before the visibility change, so the check uses the list position
			// from before the footer appears.
			boolean nearBottom = uiHandler.isNearBottom();
			
			emoticonContainer.setVisibility(now);

			// Scrolls to the last message only on a change from GONE to VISIBLE. It does not
			// scroll when the container was INVISIBLE or already visible.
			if (prev == View.GONE && now == View.VISIBLE && nearBottom) {
				uiHandler.scrollToLast();
			}

		}
	 
	 public void setStatus(KeyboardStatus status) {
			this.status = status;
			// Every status change refreshes the four tab buttons through this method.
			updateTabVisibility(status==KeyboardStatus.CUSTOM);
		}

}
