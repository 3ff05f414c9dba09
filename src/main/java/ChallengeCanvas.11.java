import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.MBoxClient;
import com.tencent.mbox.cp.InfoListener;
import com.tencent.mbox.cp.ResponseInfo;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChallengeCanvas extends FullCanvas
		implements InfoListener, Runnable {
	private GameCore game;
	public GameMIDlet midlet;
	private long timeStamp;
	static Graphics graphics;
	private int phase = 2;
	private int[] task = { 0, 0, 0 };
	private int[] selected = { 7, 33, 1, 33, 5, 33, 33, 6, 7, 33, 1, 5, 6, 7 };
	public static MBoxClient mboxClient;
	public int scrollOffset = 0;
	private int menuTop = 90;
	private int barWidth = 216 >> 1;
	private int animCnt0 = 0;
	private int scrollTextOffset = 0;

	// 文字固定从(20, 60)开始绘制，每行宽度不超过280；"#n"换行，"#数字"切换颜色
	private static void drawWrappedText(Graphics g, String str, int col,
			int x, int y, int rowSpace, int w, Font font) {
		int strWidth = 0;
		int rowCount = 0;
		int sharpCnt = 0;
		int rowOffset = 0;
		int charCount = 0;
		int[] colMap = { 16777215, 16711680, 5302767 };
		char[] spLst = { '，', '。', '！', '？', '…', '—', ',', '.', '!', '?' };
		g.setColor(16777215);
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		String calcLen = str;
		int lpos;
		// The first pass only counts markers on a copy, to size the arrays. Each "#x" marker
		// removes two characters. A "#" must never be the last character, or charAt throws.
		while ((lpos = calcLen.indexOf("#")) != -1) {
			if (calcLen.charAt(lpos + 1) == 'n') {
				rowCount++;
			} else {
				sharpCnt++;
			}
			calcLen = calcLen.substring(0, lpos)
					+ calcLen.substring(lpos + 2, calcLen.length());
		}
		int[][] lrm = new int[2][sharpCnt];
		int[] rnm = new int[rowCount];
		int k = 0;
		int n = 0;
		// Each position is recorded in the text with the earlier markers already removed, so it
		// indexes the final char array directly. A colour marker's digit must be 0 to 2 to index
		// colMap.
		while ((lpos = str.indexOf("#")) != -1) {
			if (str.charAt(lpos + 1) == 'n') {
				rnm[n++] = lpos;
			} else {
				lrm[0][k] = lpos;
				lrm[1][k++] = Integer.parseInt(str.substring(lpos + 1,
						lpos + 2));
			}
			str = str.substring(0, lpos)
					+ str.substring(lpos + 2, str.length());
		}
		char[] s = str.toCharArray();
		StringBuffer content = new StringBuffer();
		for (int i = 0; i < s.length; i++) {
			char c = s[i];
			if (FontBank.indexOfInt(i, lrm[0]) >= 0) {
				if (content.length() > 0) {
					// The anchor is RIGHT at 20 + strWidth, and strWidth is the width of content,
					// so the left edge lands at x = 20. For example, 60 px of text is anchored at
					// 80.
					g.drawString(content.toString(), 20 + strWidth, 60 + rowOffset
							* rowSpace, Graphics.TOP | Graphics.RIGHT);
					content.delete(0, content.length());
				}
				// Colour markers are met in ascending position order, so charCount walks lrm[1] in
				// step with them.
				g.setColor(colMap[lrm[1][charCount]]); // 文本颜色设置
				charCount++;
			}
			if (FontBank.indexOfInt(i, rnm) >= 0) { // 进行换行
				// A line break at the start of a row is dropped, so "#n#n" gives one break, not a
				// blank row.
				if (strWidth != 0) { // 行首不再换行
					if (content.length() > 0) {
						g.drawString(content.toString(), 20 + strWidth, 60 + rowOffset
								* rowSpace, Graphics.TOP | Graphics.RIGHT);
						content.delete(0, content.length());
					}
					strWidth = 0;
					rowOffset++;
				}
			}
			if ((strWidth + font.charWidth(c)) < 280) { // 若未大于显示宽度
				content.append(c);
				strWidth += font.charWidth(c);
				if (i >= s.length - 1) { // 输出所有文字
					g.drawString(content.toString(), 20 + strWidth, 60 + rowOffset
							* rowSpace, Graphics.TOP | Graphics.RIGHT);
				}
			} else {
				// A punctuation mark that hits the width limit is kept at the end of the line,
				// even past 280 px, so no line starts with punctuation. The last character is
				// excluded.
				if (i != s.length - 1
						&& FontBank.indexOfChar(s[i], spLst) >= 0) { // 若是断开位遇到标点符号
					content.append(s[i]);
					strWidth += font.charWidth(c);
					g.drawString(content.toString(), 20 + strWidth, 60 + rowOffset++
							* rowSpace, Graphics.TOP | Graphics.RIGHT); // 标点留在行末
					strWidth = 0;
					content.delete(0, content.length());
				} else { // 一般情况
					g
							.drawString(content.toString(), 20 + strWidth, 60 + rowOffset++
									* rowSpace, Graphics.TOP | Graphics.RIGHT);
					content.delete(0, content.length());
					// The overflowing character starts the next row and is drawn at once, so the
					// row is visible even when this is the last character.
					content.append(s[i]);
					strWidth = font.charWidth(c);
					g.drawString(content.toString(), 20 + strWidth, 60 + rowOffset
							* rowSpace, Graphics.TOP | Graphics.RIGHT);
				}
			}
		}
	}

	/**
	 * 取得MBox客户端，首次调用时创建
	 */
	public final MBoxClient getMBoxClient() {
		// The client is static and built once. Later canvases reuse it, and its listeners stay the
		// first instance. The -6 and -7 arguments are the usual left and right soft-key codes.
		if (mboxClient == null) {
			mboxClient = new MBoxClient(midlet, Display.getDisplay(midlet), this, this,
					320, 240, -6, -7, 82, 58, "");
		}
		return mboxClient;
	}

	/**
	 * drawStatePanel 绘制积分上传界面
	 */
	public final void drawStatePanel(int i) {
		int rowSpace = FontBank.sysFont[0].getHeight();
		int panelTag = i;
		String tmp, subj;

		graphics.setClip(0, 0, 320, 240);
		graphics.setFont(FontBank.sysFont[0]);
		graphics.setColor(0x00ff0000);
		switch (panelTag) {
		case 62:
			// On a tie the record score is uploaded.
			if (game.playerScore > game.recordScore) {
				GameCore.uploadScore = game.playerScore;
			} else {
				GameCore.uploadScore = game.recordScore;
			}
			tmp = "您目前的积分为：" + GameCore.uploadScore
					+ "分！免费上传(不含通信费)。 QQ游戏积分，挑战QQ手游PK台，PK英雄榜，赢取大奖！";
			drawWrappedText(graphics, tmp, 0x00ffffff, 20, 60, rowSpace,
					280, FontBank.sysFont[0]);

			graphics.setColor(0x00ffffff);
			graphics.drawString("积分上传", 160, 10, Graphics.TOP
					| Graphics.HCENTER);
			graphics
					.drawString("上传", 2, 238, Graphics.BOTTOM
							| Graphics.LEFT);
			graphics
					.drawString("返回", 318, 238,
							Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 63:
			graphics.drawString("积分上传", 160, 10, Graphics.TOP
					| Graphics.HCENTER);

			subj = "确定";
			tmp = game.uploadMessage;

			drawPanelText(graphics, tmp, 0, 60, 20, 20);

			graphics.setColor(0x00ffffff);
			graphics.drawString(subj, 2, 238, Graphics.BOTTOM
					| Graphics.LEFT);
			graphics.drawString("返回", 318, 238,
					Graphics.BOTTOM | Graphics.RIGHT);
			break;
		case 64:
			graphics.drawString("积分上传", 160, 10, Graphics.TOP
					| Graphics.HCENTER);
			drawWrappedText(graphics, "积分上传失败", 0x00ffffff, 20, 60, 20,
					280, FontBank.sysFont[0]);

			graphics.setColor(0x00ffffff);
			graphics.drawString("返回", 318, 238,
					Graphics.BOTTOM | Graphics.RIGHT);
			break;
		}
	}

	/**
	 * 上传与排行榜请求的回调
	 * @param type 信息类别
	 * @param info 响应信息
	 */
	public final void notify(int type, ResponseInfo info) {
		int code;
		// 此处可根据type 和 info的code，message做出相应的处理
		if (type == 3) {
			// Type 3 is the score-upload reply. Only code -1 reports a failure; any other non-zero
			// code is ignored.
			if ((code = info.getCode()) == 0) {
				// 成功时的处理
				String text = info.getMessage();
				game.handleResponse(text, type);
			} else {
				if (code == -1) {
					game.onRequestFailed(type);
				}
			}
		} else if (type == 9) {
			if ((code = info.getCode()) == 0) {
				info.getMessage();
				// 取得排行榜列表
				GameCore.rankList = mboxClient.getPlayersInfo();
			} else {
				if (code == -1) {
					game.onRequestFailed(type);
				}
			}
		}
	}

	/**
	 * drawRankList 积分排行榜界面
	 */
	public final void drawRankList() {
		int rowSpace = FontBank.sysFont[0].getHeight();
		graphics.setColor(0x00ff0000);
		graphics.drawString("QQ积分榜单", 160, 5, Graphics.TOP
				| Graphics.HCENTER);
		graphics.setFont(FontBank.sysFont[0]);
		graphics.setColor(0x00ffffff);
		int headX = 10;
		int cellX = 50;
		int playerX = 100;
		int rowStartY = 25;
		int rowsp = rowSpace + 1; // 补差

		// rankList must be non-null. Rows are not limited to the screen height.
		int limit = GameCore.rankList.length;
		graphics.drawString("排名", headX, rowStartY, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString("积分", cellX, rowStartY, Graphics.TOP
				| Graphics.LEFT);
		graphics.drawString("昵称", playerX, rowStartY, Graphics.TOP
				| Graphics.LEFT); // 画字符串    排行榜头
		for (int i = 0; i < limit; i++) {
			graphics.drawString(i + 1 + "", headX, rowStartY + 20 + i * rowsp,
					Graphics.TOP | Graphics.LEFT);
			graphics.drawString(GameCore.rankList[i].score + "", cellX, rowStartY + 20
					+ i * rowsp, Graphics.TOP | Graphics.LEFT);
			graphics.drawString(GameCore.rankList[i].nickName, playerX, rowStartY + 20
					+ i * rowsp, Graphics.TOP | Graphics.LEFT);
		}
		graphics.setColor(0x00ff0000);
		graphics.drawString("0键刷新排行", 160, 235,
				Graphics.BOTTOM | Graphics.HCENTER);
		graphics.setColor(0x00ffffff);
		graphics
				.drawString("确定", 5, 235, Graphics.BOTTOM | Graphics.LEFT);
		graphics.drawString("返回", 315, 235, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * 数据获取中的提示画面
	 */
	public static void drawLoading() {
		graphics.setFont(FontBank.sysFont[0]);
		graphics.setColor(0x00ffffff);
		graphics.drawString("数据获取中......",
				160, 120,
				Graphics.TOP | Graphics.HCENTER);
		graphics.drawString("返回", 315, 235, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * drawTitleScreen 绘制标题画面
	 */
	public final void drawTitleScreen(Image[] titleScrImgs, Image[] titleIcons, int subIdx) {
		// 箭头闪动计数
		animCnt0++;
		// animCnt0 cycles 0 to 3, so the arrows alternate every two frames, shifted 2 px outward.
		if (animCnt0 >= 4) {
			animCnt0 = 0;
		}
		// 进度条走满后切换到下一个游戏介绍
		if (scrollOffset < menuTop) {
			// At 2 per frame up to menuTop 90, each page lasts 45 frames. Pages then cycle 0, 1,
			// 2, 0.
			scrollOffset += 2;
		} else if (scrollOffset >= menuTop) {
			if (GameCore.titlePage < 2) {
				GameCore.titlePage++;
			} else if (GameCore.titlePage >= 2) {
				GameCore.titlePage = 0;
			}
			scrollOffset = 0;
		}

		graphics.setColor(0x00000000);
		graphics.setClip(0, 0, 320, 240);
		graphics.fillRect(0, 0, 320, 240);
		graphics.setColor(0x00ffffff);
		graphics.setFont(FontBank.sysFont[0]);
		// titleScrImgs needs indices 0 to 5, and titleIcons needs 0 to 5.
		graphics.drawImage(titleScrImgs[GameCore.titlePage], (320 - titleScrImgs[GameCore.titlePage]
				.getWidth()) >> 1, 4, 0);
		switch (GameCore.titlePage) {
		case 0:
			String menuStr[] = { "七神器-法老神杖", "史诗诚意巨作！", "巅峰动作手游！" };
			for (int i = 0; i < menuStr.length; i++) {
				graphics.drawString(menuStr[i], 160, titleScrImgs[0]
						.getHeight()
						+ 5 + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 1:
			menuStr = new String[] { "你的敌人也是你的武器", "上帝之子暴虐恶魔撒旦", "超热血就是邪恶的终焉！" };
			for (int i = 0; i < menuStr.length; i++) {
				graphics.drawString(menuStr[i], 160, titleScrImgs[1]
						.getHeight()
						+ 5 + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		case 2:
			menuStr = new String[] { "斩妖伏魔录3", "斩妖巅峰之作！", "无尽爽快激情！" };
			for (int i = 0; i < menuStr.length; i++) {
				graphics.drawString(menuStr[i], 160, titleScrImgs[2]
						.getHeight()
						+ 5 + i * 20, Graphics.TOP | Graphics.HCENTER);
			}
			break;
		}
		// 滚动的资费提示
		String menuStr[] = {
				"温馨提示：免费下载（不含通信费），游戏过程中会收取部分功能费，具体资费游戏中会提示确认！" };
		for (int i = 0; i < menuStr.length; i++) {
			graphics.drawString(menuStr[i], 320 + scrollTextOffset, titleScrImgs[2]
					.getHeight()
					+ 5 + 60, Graphics.TOP | Graphics.HCENTER);
		}
		// The notice moves 1 px per frame. It resets to 320 once the offset passes minus 16 px
		// times the character count, which assumes about 16 px per character.
		if (scrollTextOffset < (menuStr[0].length() << 4) * -1) {
			scrollTextOffset = 320;
		} else {
			scrollTextOffset--;
		}

		if (animCnt0 < 2) {
			graphics.drawImage(titleScrImgs[3], 20, 170, 0); // 左箭头
			graphics.drawImage(titleScrImgs[5], 300, 170,
					Graphics.TOP | Graphics.RIGHT); // 右箭头
		} else {
			graphics.drawImage(titleScrImgs[3], 18, 170, 0); // 左箭头
			graphics.drawImage(titleScrImgs[5], 302, 170,
					Graphics.TOP | Graphics.RIGHT); // 右箭头
		}
		for (int i = 0; i < 3; i++) {
			// Odd icons are the normal state. The even icon just before each one is drawn over it
			// for the current page.
			graphics.drawImage(titleIcons[(i << 1) + 1], 101
					+ i * 43, 165, 0);
			if (GameCore.titlePage == i) { // 当前页的图标高亮
				graphics.drawImage(titleIcons[i << 1], 101
						+ i * 43, 165, 0);
			}
		}
		graphics.setColor(0x00df0024);
		// The bar grows from 0 to barWidth (108 px). For example, scrollOffset 45 gives 45 * 108 /
		// 90 = 54 px.
		graphics.fillRect(106, 198, (scrollOffset * barWidth)
				/ menuTop, 3);
		graphics.drawImage(titleScrImgs[4],
				(320 - titleScrImgs[4].getWidth()) >> 1,
				195, 0);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0x00ffffff);
		graphics.drawString("免费下载", 2, 238, Graphics.BOTTOM
				| Graphics.LEFT);
		graphics.drawString("退出", 318, 238, Graphics.BOTTOM
				| Graphics.RIGHT);
	}

	/**
	 * drawPanelText
	 * 清屏后将文字按宽度分行，从(20, 60)开始逐行绘制
	 */
	private void drawPanelText(Graphics g, String text, int btnType, int x, int y, int w) {
		int rowSpace = FontBank.sysFont[0].getHeight();
		String strs[];
		strs = FontBank.splitLines(text, getWidth() - 40 - 10,
				FontBank.sysFont[0]);
		g.setClip(0, 0, 320, 240);
		g.setColor(0x00000000);
		// The whole screen is cleared, so anything drawn before this call is covered.
		g.fillRect(0, 0, 320, 240);
		g.setColor(0x00ffffff);
		for (int i = 0; i < strs.length; i++) {
			g.drawString(strs[i], 20, 60 + i * rowSpace, Graphics.LEFT
					| Graphics.TOP);
		}
	}

	public final void openUrl(String url) {
		// Any exception from platformRequest is swallowed, so a failed request leaves no trace.
		try {
			midlet.platformRequest(url);
		} catch (Exception ex) {
		}
	}
}
