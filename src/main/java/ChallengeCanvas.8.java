import com.nokia.mid.ui.FullCanvas;
import com.tencent.mbox.cp.InfoListener;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class ChallengeCanvas extends FullCanvas implements InfoListener,
		Runnable {
	private int effectState[] = new int[4];
	private long lastTime;//前一次刷新画面的时间
	static Graphics graphics;
	public boolean ended;
	private int stage = 2;
	private int charWidth;//字宽
	private int bottomOffset; //行高
	private int frame = 0;//帧号
	private Font[] fonts = Util.fonts; //字体
	private GameCore game;
	private int[] iconIndexes = {7, 33, 1, 33, 5, 33, 33, 6, 7, 33, 1, 5, 6, 7};
	int menuScroll = 0;
	private int outlineOffsets[][] ={
			//描边用坐标
			{0,+1},{+1,0},
	};
	private char punctuation[] = { //多彩文字使用的标点符号
			'，', '。', '！', '？', '…', '—',
			',', '.', '!', '?'
			};
	private int horizontalScroll[] = {0, 0};
	private int verticalScroll[] = {0, 0};
	private int item = 0;
	
	public final void drawSettings(Image image[], Config config){
        drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		graphics.setFont(fonts[0]);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0);
		int labelWidth = fonts[0].stringWidth("背景音乐 : ");
		graphics.drawString("设置选项", 160, 40, 17);
		graphics.drawString("背景音乐 : ", 110, 110, 20);
		byte volume=Config.getSetting((byte)1);//背景音乐大小
		int levels=4;//设置音乐级别 1~4 级
		int filled=volume, offsetX = 0,offsetY=0;//设置当前选中音乐级别
		int barX=110+labelWidth;
		ChallengeCanvas self=this;
		graphics.setColor(0);
		//绘制当前音量大小用的空心矩形
		int baseY = self.fonts[0].getHeight() + 110 - 3 + offsetY;
		for (int level = 0; level < levels; level++) {
			// Bar k is (k + 1) * 4 px tall and bottom-aligned on baseY. For example, bar 3 is 16
			// px. Bars step 5 px at 4 px wide, leaving a 1 px gap.
			graphics.drawRect(barX + level * 5 + offsetX, baseY - ((level + 1) << 2), 4,
			 ((level + 1) << 2));
		}
		//填充音量强度
		graphics.setColor(0);
		// The number of filled bars equals the stored volume. A value above 4 fills past the four
		// outlines.
		for (int level = 0; level < filled; level++) {
			graphics.fillRect(barX + level * 5 + offsetX, baseY - ((level + 1) << 2), 4,
					 ((level + 1) << 2));
		}
		graphics.setClip(0, 0, 320, 240);
		drawImage(image, ImageBank.sets[29].frames[75], 0, 240,ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	
	}
	
	public final void drawSmsShop(Image image[], Actor actor, int item){
        drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        game.drawSprite(actor.sprites[15], 0, 0);
		String[] t_item = {"一万金钱","优惠大礼包","附魔套餐"};
		//画选择框
		int selectY = 128 + item * 26;
		drawImage(image, ImageBank.sets[29].frames[21], 13, 240-(selectY-50),ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		for (int i = 0; i < t_item.length; i++) {
			drawOutlinedText(t_item[i], 160, 80 + i * 26, 17, graphics, fonts[0], 0xfdffca, 0, 0);	
		}
		drawOutlinedText("短信商城", 160, 40 + 6, 17, graphics, fonts[0], 0xfdffca, 0, 0);
		drawImage(image, ImageBank.sets[29].frames[16], 0, 240,ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawImage(image, ImageBank.sets[29].frames[75], 0, 240,ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	
	}
	
	public final void drawHelp(Image image[], Actor actor, int page, int pageCount){
        drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        switch(page){
			case 0:{
				graphics.setFont(fonts[0]);
				graphics.setClip(0,0,320,240);
				graphics.setColor(0);
				String t[] = {	"4,6 --- 左右跑动",
						        "5 --- 武器攻击",
						        "攻击中按后退可闪避",
						        "2 --- 向上跳跃",
						        "1,3 --- 左右斜跳",
						        "在空中可以二次跳跃",
						        "7 --- 使用技能",
						        "9 --- 使用魔法",
						        "8 --- 下蹲,双击8键可以下跳",
						        "0 --- 查看地图"
						    };
				for(int i=0;i<t.length;i++){  
					graphics.drawString(t[i], 40, 36 + i * (bottomOffset-1), 20);
				}
				break;
			}
			case 1:{
				graphics.setFont(fonts[0]);
				graphics.setClip(0, 0, 320, 240);
				graphics.setColor(0);
				drawWrappedText(
						graphics,
						"经典的游戏系统配上全新的游戏要素，带给你不同的游戏体验！绚丽的魔法、强大的必杀技和多种多样的连续技相互配合让战斗更加紧张激烈；丰富的挑战关卡带给玩家更多追求！",
						0, 30, 40, bottomOffset, 265, fonts[0], 0);
			}
			default:{}
		}
		//画页码
		graphics.setFont(fonts[0]);
		graphics.setClip(0, 0, 320, 240);
		graphics.setColor(0);
		graphics.drawString((page+ 1 )+ "/" + pageCount, 160, 240-bottomOffset, 17);
		// Cycles frame through 0..3.
		frame = ++frame > 3 ? 0 : frame;
        game.drawSprite(actor.sprites[13],0,-(240-bottomOffset+2));
		drawImage(image, ImageBank.sets[29].frames[75], 0, 240,ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	
	}
	
	public final void drawAbout(Image image[]){
		drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		String[] lines = { "斩妖伏魔录4", "发行商：星海互娱", "开发商：青木工作室", "客服电话：000-00000000",
	        "客服Email: service@studio.example"};
		graphics.setClip(0, 0, 320, 240);
        graphics.setFont(fonts[0]);
        graphics.setColor(0);
        for(int i = 0; i < lines.length; i++)
        {
            graphics.drawString(lines[i], 160, 40 + (bottomOffset + 2) * i, 17);
        }
		drawImage(image, ImageBank.sets[29].frames[75], 0, 240,ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
	}
	
	public final void drawBackToMenu(Image image[]){
		drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawText("确定回主菜单？", 160, 90, 17, 0, fonts[0]);
		drawText("返回主菜单前，", 160, 90+bottomOffset, 17, 0, fonts[0]);
		drawText("请您及时存档，", 160, 90+bottomOffset*2, 17, 0, fonts[0]);
		drawText("以免数据丢失。", 160, 90+bottomOffset*3, 17, 0, fonts[0]);

		drawText("确定", 5, 240-bottomOffset, 20, 0, fonts[0]);
		drawText("返回", 320-charWidth *2-5, 240-bottomOffset, 20, 0, fonts[0]);
		drawRectangle(40, 60, 240, 120, 0);		
	}
	
	public final void drawExitConfirm(Image image[])
	{
		drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
		drawText("是否退出游戏?", 160, 110, 17, 0, fonts[0]);
		drawText("是", 15, 240-bottomOffset, 20, 0, fonts[0]);
		drawText("否", 320-charWidth-15, 240-bottomOffset, 20, 0, fonts[0]);
		drawRectangle(240, 80, -160, 60, 0);
	}

	public final void drawPause(Image image[]){
		// Without the loaded images of set 29, a text-only pause screen is drawn instead.
		if(image != null && game.imageIds[29].length > 0 && image[game.imageIds[29][0]] != null)
        {
            drawImage(image, ImageBank.sets[29].frames[0], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
            graphics.setClip(0, 0, 320, 240);
            graphics.setFont(fonts[0]);
            graphics.setColor(0);
            graphics.drawString("暂停", 160, 100, 17);
            drawImage(image, ImageBank.sets[29].frames[75], 0, 240, ImageBank.sets[29].modules, (byte) 1, 0, 0, 29, 0, 0, 320, 240);
        } else
        {
            graphics.setClip(0, 0, 320, 240);
            graphics.setFont(fonts[0]);
            graphics.setColor(0);
            graphics.drawString("暂停", 160, 100, 17);
            // Right-aligned two-character label with a 2 px margin.
            graphics.drawString("返回", (320 - (charWidth << 1)) - 2, 240-bottomOffset, 20);
        }
	}
	
	/**
	 * Canvas shown and hidden events are forwarded to the game.
	 */
	public final void showNotify(){
		game.onShow();
	}
	
	public final void hideNotify(){
		game.onHide();
	}
	/** 每五级一种颜色 */
	private static int levelColor(int i){
	int color = 0;
	switch(i / 5)
	{
		case 0:
		case 1:
		case 2:
		{
			color = 0xff0000;
			break;
		}
		case 3:
		case 4:
		case 5:
		{
			color = 0xa1e9;
			break;
		}
		case 6:
		case 7:
		{
			color = 0xfed71d;
			break;
		}
	}
	return color;
	}

	/**
	 * Ranks 0..9 map to colours. Any other value returns 0.
	 */
	public static int rankColor(int i){
	int color = 0;
	switch(i)
	{
		case 0:
		{
			color = 0xffffff;
			break;
		}
		case 1:
		case 2:
		{
			color = 0x65d86d;
			break;
		}
		case 3:
		case 4:
		case 5:
		{
			color = 0x3db4eb;
			break;
		}
		case 6:
		case 7:
		case 8:
		{
			color = 0xb25ff9;
			break;
		}
		case 9:
		{
			color = 0xff6600;
			break;
		}
	}
	return color;
	}
	/** 描边绘图方法 */
	public final void drawOutlinedText(String s, int x, int y, int anchor,
			Graphics g , Font font, int textColor,int outlineColor,int mode){
		// The outline copies are drawn one pixel down and one pixel right first, then the text on
		// top. Only the colour is restored; the font and clip stay changed.
		int oldColor = g.getColor();
		g.setFont(font);
		g.setClip(0, 0, 320, 240);
		g.setColor(outlineColor);
		for (int i = 0; i < outlineOffsets.length; i++)
			g.drawString(s, x + outlineOffsets[i][0], y + outlineOffsets[i][1], anchor);
		g.setColor(textColor);
		g.drawString(s, x, y, anchor);
		g.setColor(oldColor);
	}
	
	/**
	 * Draws s with inline markers, each '#' plus one character: "#n" breaks the line and
	 * "#0".."#2" pick a colour from colors. charSpacing is the line width limit in pixels. The
	 * default colour is set only when startX is 0. A '#' as the last character throws, because
	 * charAt(pos + 1) is read.
	 */
	private void drawWrappedText(Graphics graphics, String s, int defaultColor,
			int x, int y, int lineHeight, int charSpacing, Font font,
			int startX) {
		int curX = 0, lineNo = 0, newlineCount = 0, colorCount = 0;
		int[] colors = {defaultColor, 0xff0000, 0x50e9ef };
		int colorIndex = 0, pos;
		String text = s;
		StringBuffer stringbuffer = new StringBuffer();
		if (startX == 0) {
			graphics.setColor(defaultColor);
		}
		// 设置字体
		graphics.setFont(font);
		graphics.setClip(0, 0, 320, 240);
		// 计算换行标记 #n 与颜色标记的数量
		do {
			pos = text.indexOf("#");
			if (pos == -1) {
				break;
			}
			if (text.charAt(pos + 1) == 'n') {
				newlineCount++;
			} else {
				colorCount++;
			}
			
			text = (new StringBuffer()).append(text.substring(0, pos)).append(
					text.substring(pos + 2, text.length())).toString();
		} while (true);

		int colorMarks[][] = new int[2][colorCount];
		int pagenum[] = new int[newlineCount];
		// 记录需要换行和设置颜色的字符位置，并剔除标记
		int newlineIndex = 0, colorMarkIndex = 0;
		// Second pass works on the text with earlier markers already removed. So the stored
		// positions index the stripped text that is drawn below.
		text = s;
		do {

			pos = text.indexOf("#");
			if (pos == -1) {
				break;
			}
			if (text.charAt(pos + 1) == 'n') { // 换行
				pagenum[newlineIndex] = pos;
				newlineIndex++;
			} else { // 颜色索引
				colorMarks[0][colorMarkIndex] = pos;
				// Only one digit is read. Any value above 2 overruns colors when it is drawn.
				colorMarks[1][colorMarkIndex] = Integer.parseInt(text.substring(pos + 1, pos + 2));
				colorMarkIndex++;
			}
			
			text = (new StringBuffer()).append(text.substring(0, pos)).append(
					text.substring(pos + 2, text.length())).toString();
		} while (true);

		// 逐字绘制
		char[] chars = text.toCharArray();
		for (int idx = 0; idx < chars.length; idx++) {
			char c = chars[idx];
			// 查找当前字符是不是需要改变字体颜色的位置
			if (Util.indexOf(idx, colorMarks[0]) >= 0) {
				// 画出之前叠加的字符
				if (stringbuffer.length() > 0) {
					// Anchor 24 is TOP|RIGHT. Buffered text is drawn so that it ends at the
					// current pen position x + curX.
					graphics.drawString(stringbuffer.toString(),
							x + curX, y + lineNo * lineHeight,
							24);
					stringbuffer.delete(0, stringbuffer.length());
				}
				// 设置当前字符颜色
				graphics.setColor(colors[colorMarks[1][colorIndex]]);
				colorIndex++;
			}
			// 查找当前字符是否需要换行
			if (Util.indexOf(idx, pagenum) >= 0 && curX != 0) {
				if (stringbuffer.length() > 0) {
					graphics.drawString(stringbuffer.toString(),
							x + curX, y + lineNo * lineHeight,
							24);
					stringbuffer.delete(0, stringbuffer.length());
				}
				curX = 0;
				lineNo++;
			}
			// When the next character would reach the limit, punctuation stays on the current
			// line, slightly past the limit. That keeps a line from starting with '，' or '。'. The
			// last character of the text is not kept back this way.
			if (curX + font.charWidth(c) >= charSpacing) {
				// 是否是标点符号
				if (idx != chars.length - 1
						&& Util.indexOf(chars[idx], punctuation) >= 0) {
					stringbuffer.append(chars[idx]);
					int endX = 0;
					endX = curX;
					endX += font.charWidth(c);
					graphics.drawString(stringbuffer.toString(),
							x + endX, y + lineNo * lineHeight,
							24);
					lineNo++;
					curX = 0;
					stringbuffer.delete(0, stringbuffer.length());
					continue;
				}
				// Flushes the line, then draws the overflowing character alone at the start of the
				// next line.
				graphics.drawString(stringbuffer.toString(), x + curX,
						y + lineNo * lineHeight, 24);
				lineNo++;
				stringbuffer.delete(0, stringbuffer.length());
				stringbuffer.append(chars[idx]);
				curX = 0;
				curX += font.charWidth(c);
				graphics.drawString(stringbuffer.toString(), x + curX,
						y + lineNo * lineHeight, 24);
			} else {
				stringbuffer.append(c);
				curX += font.charWidth(c);
				// Text is only drawn when a line or colour changes, so the tail must be flushed at
				// the final character.
				if (idx >= chars.length - 1) {
					graphics.drawString(stringbuffer.toString(),
							x + curX, y + lineNo * lineHeight,
							24);
				}
			}
		}
	}

	/**
	 * game.states[87] is the phase (0 underline grows, 1 text rises, 2 jitter) and game.states[88]
	 * is that phase's frame counter. Phase 3 or above makes this return at once.
	 */
	public final void animateCaption(boolean b, int s, String t3[][]){
		if (game.states[87] < 0 || game.states[87] > 2)
			return;
		applyTextStyle(0xffffff, fonts[0]);
		//计算每次颤动范围.字宽*长度+ 边距*2
		    int dx2 = (t3[11][s].length() + 1) * charWidth;
		//计算气泡开始X坐标
		    int bx2 = (320 - dx2) >> 1;
		//计算气泡方框Y坐标 窗口上边距 +边框高度 + 行间距
		    int bt = 96 + bottomOffset + 3;
		    int tx2 = bx2 + (charWidth / 2);
		    switch(game.states[87]){
		    	case 0://下划线展开过程
		    	{
		    		if(game.states[88] <= dx2){
		    		    // The underline grows 15 px per frame. Once it passes dx2 the counter
		    		    // resets for the next phase.
		    		    graphics.fillRect(bx2,bt, game.states[88], 1);	    			
		    			game.states[88] += 15;
		    			if(game.states[88] > dx2){
		    		    	game.states[87] = 1;
		    				game.states[88] = 0;
		    			}
		    		}
		    		break;
		    	}
		    	case 1://文字上移阶段
		    	{
		    		// The rise stops once the text top reaches y 96. This takes bottomOffset + 4
		    		// frames.
		    		if(bt - game.states[88] < 96)
	                    return;
		    		graphics.fillRect(bx2,bt,dx2,1);//下划线
		    		// The clip exposes only the part above the underline, so the text appears to
		    		// emerge from it.
		    		graphics.setClip(bx2,bt - (game.states[88]+1),dx2,(game.states[88]+1));
		    		graphics.drawString(t3[11][s], tx2,
		    		bt - (game.states[88]+1), 20);
		    		// Masking to non-negative before % 3 gives a jitter of -1..1 px. Without the
		    		// mask, negative ints would give -3..1.
		    		graphics.drawString(t3[11][s], tx2+(game.random.nextInt() & 0x7fffffff) % 3 - 1,
		    		bt - (game.states[88]+1) + (game.random.nextInt() & 0x7fffffff) % 3 - 1, 20);
		    		game.states[88]++;
		    		if(bt - game.states[88] < 96)
		    		{
		    			game.states[87] = 2;
		    			game.states[88] = 0;
		    		}	
		    		break;
		    	}
		    	case 2://闪烁阶段
		    	{
		    		// After 30 frames the phase moves to 3, which ends the animation.
		    		if(game.states[88] <= 30){
			    		graphics.fillRect(bx2,bt,dx2,1);
			    		graphics.setClip(bx2,96,dx2,bt-96);
			    		graphics.drawString(t3[11][s], tx2, 96, 20);
			    		graphics.drawString(t3[11][s], tx2+(game.random.nextInt() & 0x7fffffff) % 2,
		    			96 + (game.random.nextInt() & 0x7fffffff) % 2, 20);
		    			game.states[88]++;
		    			if(game.states[88] >= 30){
		    				game.states[87] = 3;
		    				game.states[88] = 0;
		    			}
		    		}
		    	}
		    	default:{}
		    }
	}

	/**
	 * Draws the final, still frame of the animateCaption layout.
	 */
	public final void drawCaption(int s, String t3[][]){
		applyTextStyle(0xffffff, fonts[0]);
		//计算每次颤动范围.字宽*长度+ 边距*2
	    int dx2 = (t3[11][s].length() + 1) * charWidth;
	    //计算气泡开始X坐标
	    int bx2 = (320 - dx2) >> 1;
	    //计算气泡方框Y坐标 窗口上边距 +边框高度 + 行间距
	    int bt = 96 + bottomOffset + 3;
	    int tx2 = bx2 + (charWidth / 2);
	    graphics.fillRect(bx2,bt,dx2,1);//下划线
	    drawOutlinedText(t3[11][s], tx2, 96,20, graphics, fonts[0], 0xffffff, 0, 0);
	}

	public final void updateScroll(){
		if(game.screens[0] == 11 && game.pageTypes[game.pageIndex] == 24 || game.screens[0] == 28){
			// Horizontal scrolling restarts at 160 px each call. horizontalScroll[1] is the pixel
			// width of the name.
			horizontalScroll[0] = 160;
			if(game.pageTypes[game.pageIndex] == 24 && game.itemIds.length > 0){
				// Ids up to 39 share a name per group of five. For example, id 12 uses entry 2 and
				// id 40 uses entry 40.
				if(game.itemIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]] <= 39)
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.itemIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]] / 5]
						.length();
				else
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.itemIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]]]
									.length();
			}
			if(game.screens[0] == 28 && game.goodsIds.length > 0){
				if(game.goodsIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]] <= 39)
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.goodsIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]] / 5]
						.length();
				else
				horizontalScroll[1] = charWidth * game.texts[1][0][7][game.goodsIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]]]
									.length();
					 
			}
	    }
		if(game.screens[0] == 11 && game.pageTypes[game.pageIndex] == 25){
		int sizes[][] = {{6,2},{7,4},{7,4},{58,3},{29,3},{10,3},{3,4},{4,4},
				 {4,4},{4,4}};
			if(game.skillIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]] < sizes.length){
			    // Scrolling is set up only when the first value of the pair exceeds the second.
			    // For example, {58,3} gives a scroll range of 58 * 24 = 1392 px.
			    if(sizes[game.skillIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]]][0] > 
			    sizes[game.skillIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]]][1]){
				verticalScroll[0] = 30;
				verticalScroll[1] = sizes[game.skillIds[game.entries[game.pageIndex][game.cursors[game.pageIndex]][0]]][0] * 24;
			    }
			}
		}
	
	}
	/** 在裁剪区内绘制滚动文字 */
	private void drawClippedText(int align,int x,int y,int width,int height,int ty,String str,int color){
        // The caller's clip and colour are saved, and restored at the end.
        int cx = graphics.getClipX();
    	int cy = graphics.getClipY();
    	int cw = graphics.getClipWidth();
    	int ch = graphics.getClipHeight();
        int oc = graphics.getColor();
        graphics.setClip(x,y,width,height);
        graphics.setColor(color);
        //排列方向和附加起始区坐标决定文本起始坐标
        if (align == 0){
        	// Text x moves left as horizontalScroll[0] grows. With align 1, y moves up as
        	// verticalScroll[0] grows.
        	graphics.drawString(str,(ty+width)-horizontalScroll[0],y,20); }
        else if (align == 1){
        	graphics.drawString(str,x,(ty+height)-verticalScroll[0],20);  }
        graphics.setClip(cx,cy,cw,ch);
        graphics.setColor(oc);
	}	
}
