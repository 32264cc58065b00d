/*
 * Keeps CSS rules and their matching style names as constants and adds rules to the current page's
 * stylesheet. inject calls Page.getCurrent() on the calling thread, so it needs an active Vaadin
 * page context. It then adds each rule while holding the session lock through
 * TObjectUtil.runWithLockOnSession.
 */
package eu.galnolix.ui;

import com.vaadin.server.Page;

import eu.galnolix.pcutils.TObjectUtil;

public class TStyleInjector {

	public static final String SMALL_LEFT_MARGIN_CODE = ".small-left-margin{margin-left: 4px;}";

	public static final String CSS_CAPTION_SMALL_LEFT_MARGIN_CODE = ".v-caption-small-left-margin{margin-left:4px !important;}";

	public static final String SMALL_BOTTOM_MARGIN_CODE = ".small-bottom-margin{margin-bottom: 4px;}";

	public static final String SMALL_TOP_MARGIN_CODE = ".small-top-margin{margin-top: 4px;}";

	public static final String CSS_LABEL_ELLIPSE_CODE = ".v-label-ellipse {"
			+ "white-space: nowrap !important;" + "overflow: hidden !important;"
			+ "text-overflow: ellipsis !important;" + "}";

	public static final String SMALL_RIGHT_MARGIN_CODE = ".small-right-margin{margin-right: 4px;}";

	public static final String CSS_SMALL_LEFT_MARGIN = "small-left-margin";

	public static final String CSS_SMALL_BOTTOM_MARGIN = "small-bottom-margin";

	public static final String CSS_SMALL_TOP_MARGIN = "small-top-margin";

	/**
	 * Vaadin prefixes label style names with "v-label-", which is how this name meets the selector
	 * in CSS_LABEL_ELLIPSE_CODE.
	 */
	public static final String CSS_LABEL_TEXT_ELLIPSE = "ellipse";

	public static final String CSS_SMALL_RIGHT_MARGIN = "small-right-margin";

	public static void inject(final String... css) {
		// The stylesheet is taken before locking and then used inside the callback.
		final Page.Styles styles = Page.getCurrent().getStyles();
		TObjectUtil.runWithLockOnSession(new IUIActionRunner.IUIActionCode() {

			@Override
			public void runCode(IUIActionRunner uiActionRunner) throws Exception {
				for (String c : css) {
					styles.add(c);
				}
			}
		});
	}
}
