/*
 * Runs a full-screen, frame-driven state machine that decides whether the game's resource file
 * must be checksummed, downloaded, resumed, upgraded or deleted before the game starts. onDraw
 * measures elapsed time and calls onTick. onTick reads input latched by the touch and key
 * handlers, picks a next state, clears that input and hands the state to newState. newState
 * rebuilds the widget list and starts side effects such as the download thread, game start or app
 * exit. The download thread reports back only through volatile flags that onTick polls. init must
 * run first, because it sets the static instance that the nested widget classes read their paints
 * and images from.
 */
package com.nordanix.android;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.io.File;
import java.util.Vector;

/**
 * Full-screen view that checks, downloads, resumes, upgrades and deletes
 * the game's resource file before the game is started.
 */
public class ResFileDownloadView extends View
{
	/**
	 * Drawn and hit-tested in list order. Index 0 is normally the titlebar and index 1 the text
	 * area of the current layout, with any buttons after it; adjustTextLayoutForAd can remove the
	 * titlebar, leaving the text area at index 0.
	 */
	public Vector<GluWidget> m_widgets = new Vector<GluWidget>();
	/**
	 * Last button released inside its own bounds since the previous tick; onTick reads its ID and
	 * then clears it.
	 */
	public GluWidget m_activeWidget = null;
	/**
	 * Set by init. Widget constructors and draw methods dereference it, so building a widget
	 * before init runs throws a NullPointerException.
	 */
	public static ResFileDownloadView instance = null;
	
	/**
	 * Start as the sizes passed to init; the first onMeasure replaces the height with the measured
	 * height.
	 */
	public int m_screenWidth;
	public int m_screenHeight;
	
	public int m_state = ST_INVALID;
	/**
	 * Holds the state before the last transition. ST_CHECKSUM uses it to tell a launch-time check
	 * (ST_INVALID) from a check that follows a download (ST_DOWNLOADING).
	 */
	public int m_prevState = ST_INVALID;
	/**
	 * Set by onKeyUp for the back key and consumed by the next onTick, which clears it whatever
	 * the state.
	 */
	public boolean m_backPressed = false;
	/**
	 * Set on every touch-down, but only ST_DELETE_MESSAGE reacts to it.
	 */
	public boolean m_pointerLatched = false;
	/**
	 * Written by the download thread and read on the UI thread in onTick, hence volatile.
	 */
	public volatile boolean m_downloadDone = false;
	public volatile boolean m_downloadFailed = false;
	/**
	 * True selects the phone-memory file names in newState; false selects the SD card names.
	 */
	public boolean m_downloadToDisk = false;
	public volatile boolean m_downloadCancelled = false;
	/**
	 * Seeded in newState with the partial file's size when resuming, or 0, and shown in the
	 * progress text on each tick.
	 */
	public volatile int m_bytesDownloaded = 0;
	/**
	 * Both chosen when ST_DOWNLOADING is entered, from m_downloadToDisk.
	 */
	public String m_downloadFilename = null;
	public String m_tempFilename = null;
	/**
	 * Non-null from thread creation until the thread's last step; onDraw uses it to pick the
	 * slower repaint interval.
	 */
	public volatile Thread m_downloadThread = null;
	/**
	 * Reset on entering ST_CHECKSUM; checkResourceFile sets them all within one synchronous call.
	 */
	public boolean m_checksumInProgress = false;
	public boolean m_checksumPassed = false;
	public boolean m_checksumDone = false;

	/**
	 * Buttons are drawn from three slices: a left cap, a tiled centre and a right cap. The
	 * selected set replaces them while the button is pressed.
	 */
	public Drawable m_buttonImgL = null;
	public Drawable m_buttonImgC = null;
	public Drawable m_buttonImgR = null;
	public Drawable m_buttonSelectedImgL = null;
	public Drawable m_buttonSelectedImgC = null;
	public Drawable m_buttonSelectedImgR = null;
	public Drawable m_titlebarImg = null;
	
	public Paint m_titlebarPaint = null;
	public Paint m_buttonPaint = null;
	public Paint m_textAreaPaint = null;
	
	/**
	 * Set only when checkResourceFile validates the file found under the alternate SD card path.
	 */
	public static boolean m_usesAltSDCardPath = false;
	/**
	 * Message from the last checksum; null when the check passed or when no file was found at any
	 * location.
	 */
	public static String m_checksumError = null;
	/**
	 * Text shown by ST_DOWNLOAD_ERROR; set by the download thread, the checksum failure path or
	 * the SD card preparation check.
	 */
	public static String m_downloadError = null;
	public static String m_deleteMessage = null;
	/**
	 * True when a partial download is pending. It sends the first tick to the resume prompt, makes
	 * a retry go to the resume prompt, and makes ST_DOWNLOADING count bytes from the partial
	 * file's size.
	 */
	public boolean m_downloadInterrupted = false;
	public static final String SDCARD_SUBDIR = "/sdcard/glu/skob2";
	
	// margin around the layout widgets
	public static final int MARGIN = 5;
	
	/**
	 * Milliseconds between ad rotations while downloading; onTick subtracts each frame's elapsed
	 * time and resets the timer after rotating.
	 */
	public static final int AD_ROTATE_TIMER_MS = 15000;
	public int m_adRotateTimer = AD_ROTATE_TIMER_MS;
	
	/**
	 * Lets onMeasure correct the height once, on its first call.
	 */
	public boolean m_heightNeedsCorrection = true;
	public int m_annunciatorBarHeight = 0;
	
	/**
	 * Initialised at construction, so the first tick's elapsed time counts from the moment the
	 * view was created.
	 */
	public long m_lastTickTime = System.currentTimeMillis();
	
	// STATES:
	// checksum -> download prompt -> downloading -> checksum -> play
	// (or download error)
	public static final int ST_INVALID = -1;
	public static final int ST_CHECKSUM = 0;
	public static final int ST_DOWNLOAD_PROMPT = 1;
	public static final int ST_DOWNLOADING = 2;
	public static final int ST_DOWNLOAD_ERROR = 3;
	public static final int ST_DOWNLOAD_RESUME = 4;
	public static final int ST_DOWNLOAD_RESTART_CONFIRM = 5;
	public static final int ST_PLAY_DELETE_PROMPT = 6;
	public static final int ST_DELETE_CONFIRM = 7;
	public static final int ST_DELETE_MESSAGE = 8;
	/**
	 * ST_PLAY has no outgoing transition in onTick; the game is started once on entry in newState.
	 */
	public static final int ST_PLAY = 9;
	public static final int ST_EXIT = 10;
	public static final int ST_UPGRADE = 11;
	
	// Widget IDs
	// WIDGET_ID_INVALID means no widget was clicked
	// WIDGET_ID_GENERIC is used by widgets that are not buttons
	public static final int WIDGET_ID_INVALID = -2;
	public static final int WIDGET_ID_GENERIC = -1;
	/**
	 * Button IDs returned by getID; each state in onTick reacts only to the IDs of the buttons its
	 * own layout created.
	 */
	public static final int WIDGET_ID_DOWNLOAD_TO_DISK = 0;
	public static final int WIDGET_ID_DOWNLOAD_TO_SDCARD = 1;
	public static final int WIDGET_ID_PLAY = 2;
	public static final int WIDGET_ID_DELETE = 3;
	public static final int WIDGET_ID_DELETE_YES = 4;
	public static final int WIDGET_ID_DELETE_NO = 5;
	public static final int WIDGET_ID_RETRY_YES = 6;
	public static final int WIDGET_ID_RETRY_NO = 7;
	public static final int WIDGET_ID_START_OVER_YES = 8;
	public static final int WIDGET_ID_START_OVER_NO = 9;
	public static final int WIDGET_ID_RESUME = 10;
	public static final int WIDGET_ID_RESTART = 11;
	public static final int WIDGET_ID_UPGRADE = 12;
	public static final int WIDGET_ID_UPGRADE_YES = 13;
	public static final int WIDGET_ID_UPGRADE_NOTNOW = 14;
	public static final int WIDGET_ID_UPGRADE_NEVER = 15;
	
	/**
	 * Sizes are passed in directly, so this constructor is ready to draw once it returns.
	 */
	public ResFileDownloadView(Context context, int width, int height)
	{
		super(context);
		init(width, height);
	}
	
	/**
	 * Does not call init and passes no attributes to the superclass. init must be called before
	 * the view is drawn, because the first tick builds a titlebar through instance.
	 */
	public ResFileDownloadView(Context context, AttributeSet attrs)
	{
		super(context);
		this.setId(R.id.resview);
	}
	
	public void init(int width, int height)
	{
		Debug.log("~~ init(" + width + ", " + height + ")");
		instance = this;
		
		m_screenWidth = width;
		m_screenHeight = height;
		
		// Button and body text use 12 for widths up to 400 and 24 above; the titlebar text is
		// fixed at 24.
		float font_size = 12.0f;
		if( m_screenWidth > 400 ) {
			font_size = 24.0f;
		}
		
		// download-resume logic:
		// if the download was interrupted, resume where the partial file is
		// (phone memory, else sd card); if neither exists, restart the download
		GluUtil.loadDownloadResumeStatus();
		// Resume location is decided by which final resource file exists, phone memory first. If
		// neither is found the flag is cleared, so the first tick falls through to the upgrade or
		// checksum path.
		if( m_downloadInterrupted ) {
			if( resourceIsOnDisk() ) {
				m_downloadToDisk = true;
			} else if( resourceIsOnSDCard() ) {
				m_downloadToDisk = false;
			} else {
				m_downloadInterrupted = false;
			}
		}
		
		// Runs after the location check, so a missing upgrade status discards any resume decision
		// made above.
		if( !GluUtil.loadUpgradeStatus() ) { 
			// no saved upgrade status: reset the resume state
			instance.m_downloadInterrupted = false;
			GluUtil.saveDownloadResumeStatus();
		}
		
		m_buttonImgL = GluUtil.getDrawable(R.drawable.buttonl);
		m_buttonImgC = GluUtil.getDrawable(R.drawable.buttonc);
		m_buttonImgR = GluUtil.getDrawable(R.drawable.buttonr);
		m_buttonSelectedImgL = GluUtil.getDrawable(R.drawable.buttonsell);
		m_buttonSelectedImgC = GluUtil.getDrawable(R.drawable.buttonselc);
		m_buttonSelectedImgR = GluUtil.getDrawable(R.drawable.buttonselr);
		m_titlebarImg = GluUtil.getDrawable(R.drawable.titlebar);
		
		m_titlebarPaint = new Paint();
		m_titlebarPaint.setFlags(Paint.FAKE_BOLD_TEXT_FLAG);
		m_titlebarPaint.setColor(0xFFFFFFFF);
		m_titlebarPaint.setTextSize(24.0f);
		m_titlebarPaint.setTextAlign(Paint.Align.LEFT);
		m_titlebarPaint.setFilterBitmap(true);
		
		m_buttonPaint = new Paint();
		m_buttonPaint.setColor(0xFF000000);
		m_buttonPaint.setTextSize(font_size);
		m_buttonPaint.setTextAlign(Paint.Align.CENTER);
		m_buttonPaint.setFilterBitmap(true);
		
		m_textAreaPaint = new Paint();
		m_textAreaPaint.setColor(0xFFFFFFFF);
		m_textAreaPaint.setFilterBitmap(true);
		m_textAreaPaint.setTextSize(font_size);
		m_textAreaPaint.setTextAlign(Paint.Align.CENTER);
 
		// ensure events are sent to this widget:
		setFocusable(true);
		setFocusableInTouchMode(true);
	}
	
	/**
	 * On the first call, records the gap between the height given to init and the measured height
	 * as the annunciator bar height, and adopts the measured height for layout. Every call then
	 * reports a height reduced by the ad height to leave room for the ad. Example: init height
	 * 480, measured 455, ad height 50 gives m_annunciatorBarHeight 25, m_screenHeight 455 and a
	 * reported height of 405. m_screenHeight itself is not reduced by the ad.
	 */
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		if( m_heightNeedsCorrection == true ) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			m_annunciatorBarHeight = m_screenHeight - getMeasuredHeight();
			m_screenHeight = getMeasuredHeight();
			m_heightNeedsCorrection = false;
		}
		Debug.log("Calling setMeasuredDimension(" + getMeasuredWidth() + ", " + (getMeasuredHeight()-GluAds.m_adHeight) + ") in res view");
		setMeasuredDimension(getMeasuredWidth(), getMeasuredHeight() - GluAds.m_adHeight); // make room for the ad spot
	}

	/**
	 * Puts a checksum error, when given, on its own line above the formatted size prompt. Phone
	 * memory goes on the left button and SD card on the right.
	 */
	public void createDownloadPrompt(String checksumError) {
		String promptString = null;
		if( checksumError != null ) {
			promptString = checksumError + "\n";
		} else {
			promptString = "";
		}
		promptString += String.format(GluUtil.getString(R.string.IDS_DOWNLOAD_PROMPT),
			GluUtil.getKilobyteString(GluUtil.getExpectedFilesize()));
		
		createPromptLayout(promptString,
			WIDGET_ID_DOWNLOAD_TO_DISK, GluUtil.getString(R.string.IDS_DOWNLOAD_OPTION_PHONE_MEMORY),
			WIDGET_ID_DOWNLOAD_TO_SDCARD, GluUtil.getString(R.string.IDS_DOWNLOAD_OPTION_SD_CARD));
	}
	
	/** Advances the state machine; called from onDraw(). */
	public void onTick(int elapsedMS) {
		// WIDGET_ID_INVALID matches no button ID, so prompt states stay put until a button is
		// released.
		int widgetID = WIDGET_ID_INVALID;
		if( m_activeWidget != null ) {
			widgetID = m_activeWidget.getID();
		}
		
		// Leaving newState as ST_INVALID means "stay in the current state"; newState() returns at
		// once for it.
		int newState = ST_INVALID;
		
		switch( m_state ) {
			// First tick only: a pending resume takes priority over the upgrade prompt, and the
			// upgrade prompt over the checksum.
			case ST_INVALID:
				GluAds.setAdState(1);
				if( m_downloadInterrupted ) {
					newState = ST_DOWNLOAD_RESUME;
				} else if( GameLet.buildV1 ) {
					newState = ST_UPGRADE;
				} else {
					newState = ST_CHECKSUM;
				}
				break;
			
			case ST_UPGRADE:
				if( m_backPressed ) {
					newState = ST_EXIT;
				} else if( widgetID == WIDGET_ID_UPGRADE_YES ) {
					newState = ST_DOWNLOADING;
	        		GameLet.lastUpgradeChoice = 2;
	        		GluUtil.saveUpgradeStatus();
				} else if( widgetID == WIDGET_ID_UPGRADE_NOTNOW ) {
					if( GluUtil.loadUpgradeStatus() ) {
						GameLet.lastUpgradeChoice = 0;
						GameLet.incrementTimesAskedForUpgrade();
		        		GluUtil.saveUpgradeStatus();
					} else {
						GameLet.lastUpgradeChoice = 0;
						GameLet.numTimesAskedForUpgrade = 0;
		        		GluUtil.saveUpgradeStatus();
					}
					newState = ST_PLAY;
				} else if( widgetID == WIDGET_ID_UPGRADE_NEVER ) {
    				GameLet.lastUpgradeChoice = 1;
    				GameLet.numTimesAskedForUpgrade = 0;
            		GluUtil.saveUpgradeStatus();
					newState = ST_PLAY;
				}
				break;
					
			case ST_CHECKSUM:
				// checkResourceFile runs synchronously on the UI thread during the first tick
				// here, so the next tick sees m_checksumDone. A pass at launch offers play/delete
				// only when the file is in phone memory. A failure at launch opens the download
				// prompt, unprefixed when no file was found because m_checksumError is then null.
				// A failure after a download shows the error screen.
				if( m_checksumDone ) {
					if( m_checksumPassed ) {
						if( m_prevState == ST_INVALID ) {
							if( resourceIsOnDisk() ) {
								newState = ST_PLAY_DELETE_PROMPT;
							} else {
								newState = ST_PLAY;
							}
						} else {
							newState = ST_PLAY;
						}
					} else {
						if( m_prevState == ST_INVALID ) {
							newState = ST_DOWNLOAD_PROMPT;
						} else if( m_prevState == ST_DOWNLOADING ) {
							// A null error after a download means no file was found at any
							// location, so a generic could-not-save message stands in.
							if( m_checksumError == null ) {
								m_checksumError = GluUtil.getString(R.string.IDS_DOWNLOAD_FAILED_COULD_NOT_SAVE);
							}
							m_downloadError = m_checksumError;
							newState = ST_DOWNLOAD_ERROR;
						}
					}
				} else {
					if( !m_checksumInProgress ) {
						checkResourceFile();
					}
				}
				break;
			
			case ST_DOWNLOAD_PROMPT:
				if( m_backPressed ) {
					newState = ST_EXIT;
				} else if( widgetID == WIDGET_ID_DOWNLOAD_TO_DISK ) {
					m_downloadToDisk = true;
					newState = ST_DOWNLOADING;
				} else if( widgetID == WIDGET_ID_DOWNLOAD_TO_SDCARD ) {
					// The SD card option is only taken if prepareSDCard succeeds; otherwise the
					// error screen shows the no-SD-card message.
					if( !GluUtil.prepareSDCard() ) {
						m_downloadError = GluUtil.getString(R.string.IDS_DOWNLOAD_FAILED_NO_SD_CARD);
						newState = ST_DOWNLOAD_ERROR;
					} else {
						newState = ST_DOWNLOADING;
						m_downloadToDisk = false;
					}
				}
				break;
				
			case ST_DOWNLOADING:
				// The progress text is widget 1, or widget 0 when adjustTextLayoutForAd has
				// removed the titlebar and only the text area remains.
				if( m_widgets.size() > 0 ) {
					int widgetArrayElement = 0;
					if( m_widgets.size() > 1 ) {
						widgetArrayElement = 1;
					}
					GluWidget widget = m_widgets.elementAt(widgetArrayElement);
					if( widget instanceof GluTextArea ) {
						((GluTextArea)widget).setText(String.format(GluUtil.getString(R.string.IDS_DOWNLOADING),
							GluUtil.getBytesStringNice(m_bytesDownloaded),
							GluUtil.getBytesStringNice(GluUtil.getExpectedFilesize())));
					}
					
					// periodically rotate the ad
					m_adRotateTimer -= elapsedMS;
					
					if(m_adRotateTimer <= 0) {
						GluAds.setAdState(0);
						GluAds.setAdState(3);
						m_adRotateTimer = AD_ROTATE_TIMER_MS;
					}
				}
				// Back only raises the cancel flag; the state changes when the thread reports
				// done, to the error screen if it failed or to a fresh checksum otherwise.
				if( m_downloadDone ) {
					if( m_downloadFailed ) {
						newState = ST_DOWNLOAD_ERROR;
					} else {
						newState = ST_CHECKSUM;
					}
				} else if( m_backPressed ) {
					m_downloadCancelled = true;
				}
				break;
				
			case ST_DOWNLOAD_ERROR:
				if( m_backPressed ) {
					newState = ST_EXIT;
				} else if( widgetID == WIDGET_ID_RETRY_YES ) {
					// Retry resumes when a partial download is still flagged, otherwise returns to
					// the location prompt.
					if( m_downloadInterrupted ) {
						newState = ST_DOWNLOAD_RESUME;
					} else {
						newState = ST_DOWNLOAD_PROMPT;
					}
				} else if( widgetID == WIDGET_ID_RETRY_NO ) {
					newState = ST_EXIT;
				}
				break;
				
			case ST_DOWNLOAD_RESUME:
				if( m_backPressed ) {
					newState = ST_EXIT;
				} else if( widgetID == WIDGET_ID_RESUME ) {
					// Phone memory needs no preparation; an SD card target must pass prepareSDCard
					// before downloading resumes.
					if( !m_downloadToDisk && !GluUtil.prepareSDCard() ) {
						m_downloadError = GluUtil.getString(R.string.IDS_DOWNLOAD_FAILED_NO_SD_CARD);
						newState = ST_DOWNLOAD_ERROR;
					} else {
						newState = ST_DOWNLOADING;
					}
				} else if( widgetID == WIDGET_ID_RESTART ) {
					newState = ST_DOWNLOAD_RESTART_CONFIRM;
				}
				break;
				
			case ST_DOWNLOAD_RESTART_CONFIRM:
				if( m_backPressed ) {
					newState = ST_DOWNLOAD_RESUME;
				} else if( widgetID == WIDGET_ID_START_OVER_YES ) {
					// Deletes the first existing final resource file and persists the cleared
					// resume flag before offering a fresh download.
					deleteResFile();
					m_downloadInterrupted = false;
					GluUtil.saveDownloadResumeStatus();
					newState = ST_DOWNLOAD_PROMPT;
				} else if( widgetID == WIDGET_ID_START_OVER_NO ) {
					newState = ST_DOWNLOAD_RESUME;
				}
				break;
				
			case ST_PLAY_DELETE_PROMPT:
				if( m_backPressed ) {
					newState = ST_EXIT;
				} else if( widgetID == WIDGET_ID_PLAY ) {
					newState = ST_PLAY;
				} else if( widgetID == WIDGET_ID_DELETE ) {
					newState = ST_DELETE_CONFIRM;
				}
				break;
				
			case ST_DELETE_CONFIRM:
				if( m_backPressed ) {
					newState = ST_PLAY_DELETE_PROMPT;
				} else if( widgetID == WIDGET_ID_DELETE_YES ) {
					newState = ST_DELETE_MESSAGE;
				} else if( widgetID == WIDGET_ID_DELETE_NO ) {
					newState = ST_PLAY_DELETE_PROMPT;
				}
				break;
				
			case ST_DELETE_MESSAGE:
				// Any touch-down, not just a button click, or back leaves the deletion message and
				// exits.
				if( m_backPressed || m_pointerLatched ) {
					newState = ST_EXIT;
				}
				break;
				
			case ST_PLAY:
				break;
				
			default:
				Debug.log("onTick() unhandled state: " + newState);
				break;
		}
		
		// ALWAYS clear these after any state has finished!
		m_pointerLatched = false;
		m_backPressed = false;
		m_activeWidget = null;
		
		// Called even when nothing changed; newState ignores ST_INVALID.
		newState(newState);
	}
	
	/**
	 * Trims the widget list to the titlebar, creating one if it is absent, then builds the layout
	 * and side effects for s. Only then does it shift m_state into m_prevState. The shift must
	 * come after the switch because the ST_DOWNLOAD_PROMPT branch reads m_state as the outgoing
	 * state.
	 */
	public void newState(int s) {
		if( s == ST_INVALID ) {
			return;
		}
		
		Debug.log("newState=" + s);
		if( m_widgets.size() > 0 ) {
			// if not titlebar, then destroy all
			if( !(m_widgets.elementAt(0) instanceof GluTitlebar) ) {
				m_widgets.removeAllElements();
			}
		}
		if( m_widgets.size() == 0 ) {
			GluTitlebar titlebar = new GluTitlebar(GluUtil.getString(R.string.app_name));
			// The height argument is ignored; GluTitlebar.setBounds uses the titlebar image
			// height, and getUsableY returns its bottom edge.
			titlebar.setBounds(0, 0, m_screenWidth, 0);
			m_widgets.addElement(titlebar);
		} else {
			while( m_widgets.size() > 1 ) {
				m_widgets.removeElementAt(1);
			}
		}
		
		switch( s ) {
			case ST_DOWNLOAD_PROMPT:
				// The checksum error is prefixed to the prompt only when the outgoing state is
				// ST_CHECKSUM.
				createDownloadPrompt(m_state == ST_CHECKSUM ? m_checksumError : null);
				break;
				
			case ST_DOWNLOADING:
				// The byte count starts from the size of the final-named resource file found by
				// getResFileSize, or 0 when none exists.
				if( m_downloadInterrupted ) {
					m_bytesDownloaded = getResFileSize();
				} else {
					m_bytesDownloaded = 0;
				}
				createTextOnlyLayout(String.format(GluUtil.getString(R.string.IDS_DOWNLOADING),
					GluUtil.getBytesStringNice(m_bytesDownloaded),
					GluUtil.getBytesStringNice(GluUtil.getExpectedFilesize())));
				
				if( m_downloadToDisk ) {
					m_downloadFilename = getDiskFilename();
					m_tempFilename = getTempDiskFilename();
				} else {
					m_downloadFilename = getSDCardFilename();
					m_tempFilename = getTempSDCardFilename();
				}

				// Cleared before the thread starts so that onTick cannot see the previous run's
				// done or failed values.
				m_downloadError = null;
				m_downloadDone = false;
				m_downloadFailed = false;
				m_downloadCancelled = false;
				// downloadResourceFile returns an error string or null. The failed flag is written
				// before the done flag; both are volatile, so onTick, which tests done first, sees
				// the matching failed value.
				m_downloadThread = new Thread() {
						public void run() {
							m_downloadError = GluUtil.downloadResourceFile();
							instance.m_downloadFailed = (m_downloadError != null);
							instance.m_downloadDone = true;
							// Clearing the reference switches onDraw back to the 10 ms repaint
							// interval.
							m_downloadThread = null;
						}
					};
				m_downloadThread.start();
				break;
				
			case ST_DOWNLOAD_ERROR:
				createPromptLayout(m_downloadError,
					WIDGET_ID_RETRY_YES, GluUtil.getString(R.string.IDS_RETRY),
					WIDGET_ID_RETRY_NO, GluUtil.getString(R.string.IDS_EXIT));
				break;
				
			case ST_DOWNLOAD_RESUME:
				// The resume prompt names the location chosen in init from where the partial file
				// was found.
				String location = (m_downloadToDisk ? 
					GluUtil.getString(R.string.IDS_DOWNLOAD_OPTION_PHONE_MEMORY) :
					GluUtil.getString(R.string.IDS_DOWNLOAD_OPTION_SD_CARD));
					
				createPromptLayout(String.format(GluUtil.getString(R.string.IDS_DOWNLOAD_RESUME_PROMPT), location),
					WIDGET_ID_RESUME, GluUtil.getString(R.string.IDS_RESUME),
					WIDGET_ID_RESTART, GluUtil.getString(R.string.IDS_RESTART));
				break;
				
			case ST_DOWNLOAD_RESTART_CONFIRM:
				createPromptLayout(GluUtil.getString(R.string.IDS_RESTART_CONFIRM),
					WIDGET_ID_START_OVER_YES, GluUtil.getString(R.string.IDS_YES),
					WIDGET_ID_START_OVER_NO, GluUtil.getString(R.string.IDS_NO));
				break;
				
			case ST_PLAY_DELETE_PROMPT:
				createPromptLayout(GluUtil.getString(R.string.IDS_PLAY_OR_DELETE_PROMPT),
					WIDGET_ID_PLAY, GluUtil.getString(R.string.IDS_PLAY),
					WIDGET_ID_DELETE, GluUtil.getString(R.string.IDS_DELETE));
				break;
				
			case ST_DELETE_CONFIRM:
				createPromptLayout(String.format(GluUtil.getString(R.string.IDS_DELETE_CONFIRM), 
					GluUtil.getKilobyteString(GluUtil.getExpectedFilesize())),
					WIDGET_ID_DELETE_YES, GluUtil.getString(R.string.IDS_YES),
					WIDGET_ID_DELETE_NO, GluUtil.getString(R.string.IDS_NO));
				break;
				
			case ST_DELETE_MESSAGE:
				// Deletes only the phone-memory copy; a false result or an exception both produce
				// the failure text.
				File skobFile = new File(getDiskFilename());
				boolean results = false;
				try {
					results = skobFile.delete();
				} catch( Exception e ) {
					results = false;
				}
				if( results ) {
					m_deleteMessage = GluUtil.getString(R.string.IDS_DELETE_SUCCESS);
				} else {
					m_deleteMessage = GluUtil.getString(R.string.IDS_DELETE_FAILED);
				}
				createTextOnlyLayout(m_deleteMessage);
				break;
				
			case ST_EXIT:
			    // Saves upgrade status on exit only when none could be loaded.
			    if( !GluUtil.loadUpgradeStatus() ) {
	        		GluUtil.saveUpgradeStatus();
			    }
				GameLet.instance.finishApp();
				break;
				
			case ST_PLAY:
				GameLet.instance.startGame();
				break;
			case ST_CHECKSUM:
				// Resetting these makes the next onTick run checkResourceFile, and a null error
				// means no stale message is prefixed later.
				m_checksumDone = false;
				m_checksumPassed = false;
				m_checksumInProgress = false;
				m_checksumError = null;
				createTextOnlyLayout(GluUtil.getString(R.string.IDS_CHECKSUM));
				break;
			
			case ST_UPGRADE:
			    // The three-button variant, with Never, is shown only when a saved upgrade status
			    // loads; otherwise it shows Yes and Not now.
			    if( GluUtil.loadUpgradeStatus() ) {
				    createPromptLayout(String.format(GluUtil.getString(R.string.IDS_UPGRADE_RECOMMENDED), GluUtil.getKilobyteString(GluUtil.getExpectedFilesize())),
				    		WIDGET_ID_UPGRADE_YES, GluUtil.getString(R.string.IDS_YES), 
				    		WIDGET_ID_UPGRADE_NOTNOW, GluUtil.getString(R.string.IDS_NOTNOW),
				    		WIDGET_ID_UPGRADE_NEVER, GluUtil.getString(R.string.IDS_NEVER));
			    } else {
				    createPromptLayout(String.format(GluUtil.getString(R.string.IDS_UPGRADE_RECOMMENDED), GluUtil.getKilobyteString(GluUtil.getExpectedFilesize())),
				    		WIDGET_ID_UPGRADE_YES, GluUtil.getString(R.string.IDS_YES), 
				    		WIDGET_ID_UPGRADE_NOTNOW, GluUtil.getString(R.string.IDS_NOTNOW));
			    }
			    // the upgrade prompt has been shown once more
        		GameLet.incrementTimesAskedForUpgrade();
				break;
				
			default:
				Debug.log("newState() unhandled state: " + s);
				break;
		}
		
		m_prevState = m_state;
		m_state = s;
		
		// Runs after the state shift, so the downloading layout just built is the one widened for
		// the ad.
		if( m_state == ST_DOWNLOADING ) {
			GluAds.setAdState(3);
			adjustTextLayoutForAd();
		} else {
			GluAds.setAdState(0);
		}
	}
	
	/**
	 * Phone-memory and SD card names share getResFileName; the V1 variants below use the older
	 * single name.
	 */
	public String getDiskFilename() {
		return GluUtil.getLocalSaveDirectory() + getResFileName();
	}
	
	public String getSDCardFilename() {
		return GluUtil.filePathWithEnder(SDCARD_SUBDIR) + getResFileName();
	}

	public static String getDiskFilenameV1() {
		return GluUtil.getLocalSaveDirectory() + getResFileNameV1();
	}
	
	public static String getSDCardFilenameV1() {
		return GluUtil.filePathWithEnder(SDCARD_SUBDIR) + getResFileNameV1();
	}
	
	public static String getResFileNameV1() {
		return "skob2.big";
	}
	
	public static String getResFileName() {
		// Which name is used depends on GameLet.supportsAtitcCompression, so the same device
		// checks and downloads the matching variant.
		return GameLet.supportsAtitcCompression ? "skob2_atitc.big" : "skob2_none.big";
	}
	
	/**
	 * Temp names do not depend on the compression variant.
	 */
	public String getTempDiskFilename() {
		return GluUtil.getLocalSaveDirectory() + "skob2_temp";
	}
	
	public String getTempSDCardFilename() {
		return GluUtil.filePathWithEnder(SDCARD_SUBDIR) + "skob2_temp";
	}
	
	public String getAltSDCardFilename() {
        // Literal substring replacement; the SDCARD_SUBDIR value "/sdcard/glu/skob2" becomes
        // "/sdcard/sd/glu/skob2".
        return GluUtil.replaceAllNotRegex(getSDCardFilename(), "sdcard/", "sdcard/sd/") ;
	}
	
	public String getAltSDCardPath() {
        return GluUtil.replaceAllNotRegex(GluUtil.filePathWithEnder(SDCARD_SUBDIR), "sdcard/", "sdcard/sd/") ;
	}
	
	public boolean resourceIsOnDisk() {
		// Existence check only, requiring a regular file; no checksum is run.
		File diskFile = new File( getDiskFilename());
		return diskFile.exists() && !diskFile.isDirectory();
	}
	
	public boolean resourceIsOnSDCard() {
		File diskFile = new File( getSDCardFilename());
		boolean resourceOnSDCard = diskFile.exists() && !diskFile.isDirectory();
		// The alternate path is consulted only when the primary SD card file is absent.
		if (!resourceOnSDCard) { // let's check alternate SDCard path
			File sdFile = new File(getAltSDCardFilename());
			resourceOnSDCard = sdFile.exists() && !sdFile.isDirectory();
		}
		return resourceOnSDCard;
	}
	
	/**
	 * Deletes the file at the first location that exists, in the order phone memory, SD card,
	 * alternate SD card.
	 */
	public void deleteResFile() {
		File diskFile = new File(getDiskFilename() );
		if( diskFile.exists() ) {
			diskFile.delete();
		} else {
			diskFile = new File(getSDCardFilename() );
			if( diskFile.exists() ) {
				diskFile.delete();
			} else { // Let's check the alternate SDCard path
				File sdFile = new File(getAltSDCardFilename() );
				if( sdFile.exists() ) {
					sdFile.delete();
				}
			}
		}
	}
	
	/**
	 * Searches the same order as deleteResFile and returns the first existing file's length cast
	 * to int, or 0 when none exists.
	 */
	public int getResFileSize() {
		File diskFile = new File( getDiskFilename());
		if( diskFile.exists() ) {
			return (int)diskFile.length();
		} else {
			diskFile = new File( getSDCardFilename());
			if( diskFile.exists() ) {
				return (int)diskFile.length();
			} else {
				// Let's check the alternate SDCard path
				File sdFile = new File(getAltSDCardFilename() );
				if( sdFile.exists() ) {
					return (int)sdFile.length();
				}
			}
		}
		return 0;
	}
	
	public int getUsableY() {
		// Bottom edge of widget 0, inclusive. With a titlebar image 40 pixels tall this is 39, so
		// content starts on the titlebar's last row.
		return (m_widgets.size() == 0) ? 0 : m_widgets.elementAt(0).m_dy;
	}
	
	/**
	 * Text area above two buttons.
	 * @param widgetID1 The button to place on the left.
	 */
	public void createPromptLayout(String title,
			int widgetID1, String widgetString1,
			int widgetID2, String widgetString2)
	{
		// The text area gets the top two-thirds of the space below the titlebar. Example: height
		// 480 with usableY 39 gives buttonStartY 39 + 2*441/3 = 333. With width 320, halfWidth is
		// 160, so the buttons are 150 wide at x 5 and 165.
		int usableY = getUsableY();
		int buttonStartY = usableY + (2 * (m_screenHeight-usableY) / 3);
		int halfWidth = (m_screenWidth >> 1);
		GluTextArea gta = new GluTextArea(title);
		gta.setBounds(MARGIN, usableY, m_screenWidth-(2*MARGIN), buttonStartY-usableY);
		m_widgets.addElement(gta);
		GluButton gb = new GluButton(widgetString1, widgetID1);
		gb.setBounds(MARGIN, buttonStartY, halfWidth-(2*MARGIN), 0); // height set in GluButton.setBounds()
		m_widgets.addElement(gb);
		gb = new GluButton(widgetString2, widgetID2);
		gb.setBounds(MARGIN+halfWidth, buttonStartY, halfWidth-(2*MARGIN), 0); // height set in GluButton.setBounds()
		m_widgets.addElement(gb);
	}
	/**
	 * Same vertical split as the two-button version, with the width divided into thirds; newState
	 * uses it only for the upgrade prompt.
	 */
	public void createPromptLayout(String title,
			int widgetID1, String widgetString1,
			int widgetID2, String widgetString2,
			int widgetID3, String widgetString3)
	{
		int usableY = getUsableY();
		int buttonStartY = usableY + (2 * (m_screenHeight-usableY) / 3);
		// For width 320: oneThirdWidth 106, buttons 96 wide at x 5, 111 and 5+(106<<1) = 217.
		int oneThirdWidth = (m_screenWidth / 3);
		GluTextArea gta = new GluTextArea(title);
		gta.setBounds(MARGIN, usableY, m_screenWidth-(2*MARGIN), buttonStartY-usableY);
		m_widgets.addElement(gta);
		GluButton gb = new GluButton(widgetString1, widgetID1);
		gb.setBounds(MARGIN, buttonStartY, oneThirdWidth-(2*MARGIN), 0); // height set in GluButton.setBounds()
		m_widgets.addElement(gb);
		gb = new GluButton(widgetString2, widgetID2);
		gb.setBounds(MARGIN+oneThirdWidth, buttonStartY, oneThirdWidth-(2*MARGIN), 0); // height set in GluButton.setBounds()
		m_widgets.addElement(gb);
		gb = new GluButton(widgetString3, widgetID3);
		gb.setBounds(MARGIN + (oneThirdWidth << 1), buttonStartY, oneThirdWidth-(2*MARGIN), 0); // height set in GluButton.setBounds()
		m_widgets.addElement(gb);
	}
	
	/**
	 * One text area filling everything from the titlebar down to m_screenHeight.
	 */
	public void createTextOnlyLayout(String title) {
		int usableY = getUsableY();
		GluTextArea gta = new GluTextArea(title);
		gta.setBounds(MARGIN, usableY, m_screenWidth - (2*MARGIN), m_screenHeight-usableY);
		m_widgets.addElement(gta);
	}
	
	/**
	 * Acts only when widget 1 is a text area. It stretches that text area from the top-left over
	 * the full width, down to the height minus the ad height. An ad taller than 150 also removes
	 * the titlebar, which is why the ST_DOWNLOADING tick and newState handle a list without one.
	 */
	public void adjustTextLayoutForAd() {
		if( m_widgets.size() < 2 ) {
			return;
		}
		
		if( ! (m_widgets.elementAt(1) instanceof GluTextArea) ) {
			return;
		}
		
		GluTextArea gta = (GluTextArea)m_widgets.elementAt(1);
		int bottomMargin = m_screenHeight - GluAds.m_adHeight;
		gta.setBounds(0, 0, m_screenWidth, bottomMargin);
		
		if(GluAds.m_adHeight > 150) // large ad:
			m_widgets.removeElementAt(0); // remove title
	}
	
	/**
	 * Only buttons become active; titlebar and text area releases are ignored. If several buttons
	 * are released in one frame, the last one in list order wins.
	 */
	public void onWidgetClicked(GluWidget widget) {
		if( widget instanceof GluButton ) {
			m_activeWidget = widget;
		}
	}
	
	/**
	 * Checks the old single-name file in phone memory, then on the SD card, with no alternate
	 * path. It returns true only when performChecksumV1 returns null, and leaves the message in
	 * the static m_checksumError. A missing file gives false with a null error.
	 */
	public static boolean resourceFileV1Exists() {
		boolean success = false;
		m_checksumError = null;
		String diskPath = ResFileDownloadView.getDiskFilenameV1();
		File diskFile = new File(diskPath);
		Debug.log("testing: " + diskPath + "   exists=" + diskFile.exists());
		if( diskFile.exists() ) {
			m_checksumError = GluUtil.performChecksumV1(diskFile);
			if( m_checksumError == null ) {
				success = true;
			} else {
				success = false;
			}
		} else {
			String sdCardPath = ResFileDownloadView.getSDCardFilenameV1();
			File sdCardFile = new File(sdCardPath);
			Debug.log("testing: " + sdCardPath + "   exists=" + sdCardFile.exists());
			if( sdCardFile.exists() ) {
				m_checksumError = GluUtil.performChecksumV1(sdCardFile);
				if( m_checksumError == null ) {
					success = true;
				} else {
					success = false;
				}
			}
		}
		return success;
	}

	
	/**
	 * Deletes regular files whose names contain ".big" anywhere, in phone memory, the SD card
	 * directory and the alternate SD card directory. The fixed temp name contains no ".big" and is
	 * left alone.
	 */
	public void deletePreviousResFiles() {
		String pathName = GluUtil.getLocalSaveDirectory();
		
		File directory = new File(pathName );
		if( directory.isDirectory() && directory.exists() ) {
			String[] files = directory.list();
			for( int t = 0; t < files.length; t++ ) {
				if( files[t].contains(".big") ) {
					File file = new File(pathName + "/" + files[t] );
					if( file.exists() && !file.isDirectory() ) {
						file.delete();
					}
				}
			}
		}
		
		pathName = GluUtil.filePathWithEnder(SDCARD_SUBDIR); // Look in the sdcard directory
		directory = new File(pathName );
		if( directory.isDirectory() && directory.exists() ) {
			String[] files = directory.list();
			for( int t = 0; t < files.length; t++ ) {
				if( files[t].contains(".big") ) {
					File file = new File(pathName + "/" + files[t] );
					if( file.exists() && !file.isDirectory() ) {
						file.delete();
					}
				}
			}
		}

		pathName = getAltSDCardPath(); // Look in the alternate sdcard directory
		directory = new File(pathName);
		if( directory.isDirectory() && directory.exists() ) {
			String[] files = directory.list();
			for( int t = 0; t < files.length; t++ ) {
				if( files[t].contains(".big") ) {
					File file = new File(pathName + "/" + files[t] );
					if( file.exists() && !file.isDirectory() ) {
						file.delete();
					}
				}
			}
		}
		
	}

	/**
	 * Checks phone memory, then the SD card, then the alternate SD card path. Only the first file
	 * found is checksummed; a failure there does not fall through to later locations. The SD card
	 * tree is dumped to the debug log before the alternate path is tried. Result flags are set
	 * only at the end.
	 */
	public void checkResourceFile() {
		boolean success = false;
		m_checksumError = null;
		
		m_checksumInProgress = true;
		String diskPath = getDiskFilename();
		
		File diskFile = new File(diskPath);
		
		Debug.log("testing: " + diskPath + "   exists=" + diskFile.exists());
		if( diskFile.exists() ) {
			m_checksumError = GluUtil.performChecksum(diskFile);
			if( m_checksumError == null ) {
				success = true;
			} else {
				success = false;
			}
		} else {
			String sdCardPath = getSDCardFilename();
			File sdCardFile = new File(sdCardPath);
			Debug.log("testing: " + sdCardPath + "   exists=" + sdCardFile.exists());
			if( sdCardFile.exists() ) {
				m_checksumError = GluUtil.performChecksum(sdCardFile);
				if( m_checksumError == null ) {
					success = true;
				} else {
					success = false;
				}
			} else { // Ok, we can't find the file through normal means, let's check the alternate SDCard reference
	            
	            Debug.printDirectoryRecursive("/sdcard");
	            
				sdCardPath = getAltSDCardFilename();
				sdCardFile = new File(sdCardPath);
				Debug.log("testing: " + sdCardPath + "   exists=" + sdCardFile.exists());
				if( sdCardFile.exists() ) {
					m_checksumError = GluUtil.performChecksum(sdCardFile);
					if( m_checksumError == null ) {
						success = true;
					} else {
						success = false;
					}
					if( success ) { // valid file found at the alternate SDCard location
						m_usesAltSDCardPath = true;
					}
				}
			}
		}
		m_checksumPassed = success;
		m_checksumDone = true;
		m_checksumInProgress = false;
	}
	
	/**
	 * Touch-down latches the pointer and presses every widget under the finger. Touch-up releases
	 * the widgets under the finger, which click if they were pressed, and resets the rest, so
	 * dragging off a button before lifting cancels it. Returning true keeps the later events of
	 * the gesture coming to this view.
	 */
	public boolean onTouchEvent(MotionEvent evt) {
		int x = (int)evt.getX();
		int y = (int)evt.getY();
		
		switch( evt.getAction() ) {
			case MotionEvent.ACTION_DOWN:
				m_pointerLatched = true;
				for( int t = 0; t < m_widgets.size(); t++ ) {
					if( m_widgets.elementAt(t).containsCoords(x, y) ) {
						m_widgets.elementAt(t).pointerPressed(x, y);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
				for( int t = 0; t < m_widgets.size(); t++ ) {
					if( m_widgets.elementAt(t).containsCoords(x, y) ) {
						m_widgets.elementAt(t).pointerReleased(x, y);
					} else {
						m_widgets.elementAt(t).pointerReleasedElsewhere();
					}
				}
				break;
		}
		return true;
	}
	
	/**
	 * Reports every key as handled; the back key is acted on at key-up instead.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		Debug.log("ResFileDownloadView.onKeyDown(" + keyCode + ")");
		return true;
	}
	
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		Debug.log("ResFileDownloadView.onKeyUp(" + keyCode + ")");
		
		if( keyCode == KeyEvent.KEYCODE_BACK ) {
			m_backPressed = true;
		}
		
		return true;
	}
	
	/**
	 * Ticks the state machine, then draws the widgets it left. Example: frames 16 ms apart pass 16
	 * to onTick. A repaint is queued 100 ms ahead while a download thread exists and 10 ms ahead
	 * otherwise, which keeps onTick running without input.
	 */
	public void onDraw(Canvas g) {
		// draw the contents:
		long curTime = System.currentTimeMillis();
		onTick((int)(curTime-m_lastTickTime));
		m_lastTickTime = curTime;
		for( int t = 0; t < m_widgets.size(); t++ ) {
			m_widgets.elementAt(t).draw(g);
		}
		
		// queue a future repaint 
		if( m_downloadThread != null ) {
			postInvalidateDelayed(100);
		} else {
			postInvalidateDelayed(10);
		}
	}
	
	// inner classes:
	
	public static abstract class GluWidget
	{
		public ResFileDownloadView m_parent;
		public int m_widgetID;
		public GluWidget(ResFileDownloadView parent, int widgetID) {
			m_parent = parent;
			m_widgetID = widgetID;
		}
		
		public int pointerX = 0;
		public int pointerY = 0;
		public boolean pointerActive = false; // mouse/finger contact
		public void pointerPressed(int x, int y) {
			pointerActive = true;
		}
		public void pointerReleased(int x, int y) {
			if( pointerActive ) {
				m_parent.onWidgetClicked(this);
			}
			pointerActive = false;
		}
		public void pointerReleasedElsewhere() {
			pointerActive = false;
		}
		
		public int m_x = 0;
		public int m_y = 0;
		public int m_dx = 0; // right edge, inclusive: x + width - 1
		public int m_dy = 0; // bottom edge, inclusive: y + height - 1
		/**
		 * Takes a width and height but stores inclusive right and bottom edges. Example:
		 * setBounds(5, 39, 150, 40) gives m_dx 154 and m_dy 78.
		 */
		public void setBounds(int x, int y, int dx, int dy) {
			m_x = x;
			m_y = y;
			m_dx = x + dx - 1;
			m_dy = y + dy - 1;
		}
		
		public boolean containsCoords(int x, int y) {
			return (x >= m_x && x <= m_dx && y >= m_y && y <= m_dy);
		}
		
		public int getID() {
			return m_widgetID;
		}
		
		public abstract void draw(Canvas g);
		
		public void drawImage(Canvas g, Drawable img, int x, int y) {
			drawImage(g, img, x, y, false);
		}
		
		/**
		 * With the flag set, x is taken as the image's right edge and shifted left by its width; y
		 * stays the top edge.
		 */
		public void drawImage(Canvas g, Drawable img, int x, int y, boolean bottomRight) {
			if( bottomRight ) {
				x = x - (img.getIntrinsicWidth() - 1);
			}
			img.setBounds(x, y, x + img.getIntrinsicWidth() - 1, y + img.getIntrinsicHeight() - 1);
			img.draw(g);
		}
	}
	
	/**
	 * Forces its height to the titlebar image height and tiles that image from m_x until m_dx,
	 * stepping by width minus one. The label sits 10 pixels in, with its baseline at the vertical
	 * middle plus half the text size.
	 */
	public static class GluTitlebar extends GluWidget
	{
		public String m_label;
		public Paint m_paint;
		
		public GluTitlebar(String label) {
			super(instance, WIDGET_ID_GENERIC);
			m_label = label;
			m_paint = instance.m_titlebarPaint;
		}
		
		public void setBounds(int x, int y, int dx, int dy) {
			super.setBounds(x, y, dx, instance.m_titlebarImg.getIntrinsicHeight());
		}
	
		public void draw(Canvas g) {
			Drawable img = instance.m_titlebarImg;
			int inc = img.getIntrinsicWidth() - 1;
			for( int x = m_x; x < m_dx; x += inc) {
				drawImage(g, img, x, m_y);
			}
			g.drawText(m_label, m_x + 10,
				m_y + ((m_dy-m_y) / 2) + (m_paint.getTextSize() / 2.0f),
				m_paint);
		}
	}
	
	/**
	 * Forces its height to the left slice height and wraps the label to the given width when
	 * bounds are set, so setBounds must run before draw. The label lines start at the vertical
	 * middle and run downward.
	 */
	public static class GluButton extends GluWidget
	{
		public String m_label;
		public Vector<String> m_wrappedLabel;
		public Paint m_paint;
		
		public GluButton(String label) {
			super(instance, WIDGET_ID_GENERIC);
			m_label = label;
			m_paint = instance.m_buttonPaint;
		}
		
		public GluButton(String label, int widgetID) {
			super(instance, widgetID);
			m_label = label;
			m_paint = instance.m_buttonPaint;
		}
		
		public void setBounds(int x, int y, int dx, int dy) {
			super.setBounds(x, y, dx, instance.m_buttonImgL.getIntrinsicHeight());
			m_wrappedLabel = GluUtil.dumbTextWrap(m_label, dx, m_paint);
		}
		
		public void draw(Canvas g) {
			Drawable imgL = instance.m_buttonImgL;
			Drawable imgC = instance.m_buttonImgC;
			Drawable imgR = instance.m_buttonImgR;
			if( pointerActive ) {
				imgL = instance.m_buttonSelectedImgL;
				imgC = instance.m_buttonSelectedImgC;
				imgR = instance.m_buttonSelectedImgR;
			}
			int inc = imgL.getIntrinsicWidth() - 1;
			drawImage(g, imgL, m_x, m_y);
			// Centre tiles are drawn while the next tile still ends before m_dx; the right cap is
			// then aligned to m_dx.
			for( int x = m_x + inc; x + inc < m_dx; x += inc) {
				drawImage(g, imgC, x, m_y);
			}
			drawImage(g, imgR, m_dx, m_y, true);
			
			float textHeight = m_paint.getTextSize();
			int numLines = m_wrappedLabel.size();
			float y = m_y + ((m_dy-m_y) / 2);
			for( int t = 0; t < numLines; t++ ) {
				g.drawText(m_wrappedLabel.elementAt(t),
						m_x + (m_dx-m_x) / 2,
						y + (t * textHeight) + (textHeight / 2.0f),
						m_paint);
			}
		}
	}
	
	/**
	 * Rewraps its text whenever bounds or text change; setText wraps to m_dx - m_x, which is one
	 * less than the width passed to setBounds.
	 */
	public static class GluTextArea extends GluWidget
	{
		public String m_text;
		public Vector<String> m_wrappedText;
		public Paint m_paint;
		
		public GluTextArea(String text) {
			super(instance, WIDGET_ID_GENERIC);
			m_text = text;
			m_paint = instance.m_textAreaPaint;
		}
		
		public void setBounds(int x, int y, int dx, int dy) {
			super.setBounds(x, y, dx, dy);
			m_wrappedText = GluUtil.dumbTextWrap(m_text, dx, m_paint);
		}
		
		public void setText(String text) {
			m_text = text;
			m_wrappedText = GluUtil.dumbTextWrap(m_text, m_dx - m_x, m_paint);
		}
		
		public void draw(Canvas g) {
			float textHeight = m_paint.getTextSize();
			int numLines = m_wrappedText.size();
			// The offset is computed from m_dy rather than the height. Example: titlebar image 40,
			// m_dy 332 and three 24-pixel lines put the first line at 40 + (332 - 72) / 2 = 170.
			float y = instance.m_titlebarImg.getIntrinsicHeight() + ((m_dy - (numLines * textHeight)) / 2);
			for( int t = 0; t < numLines; t++ ) {
				g.drawText(m_wrappedText.elementAt(t),
						m_x + (m_dx-m_x) / 2, y + (t * textHeight), m_paint);
			}
		}
	}

}
