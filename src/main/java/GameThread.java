/*
 * Runs the game loop on its own thread. The constructor resets score, lives and level, builds the
 * off-screen images and loads level 1. run() then calls updateState about every 30 ms until
 * finishedRunning is set or the game-over state is reached. updateState either draws a normal
 * frame through drawFrame, or plays a growing-squares transition through drawTransition and then
 * shows a message and changes state. Most state is static and shared with the canvas and the
 * sprites. This class sets busy and waitingForKey but does not clear either, so the loop and
 * showMessage depend on whatever does. drawFrame reads the player that loadLevel creates, so a
 * level must be loaded before any frame is drawn.
 */
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class GameThread extends Thread implements Runnable {
    /**
     * Used to fill the background image, the HUD box and the transition squares, so all three show
     * the same color.
     */
    static final int BACKGROUND_COLOR = 0x00a0ef8f;
    public static boolean changeMode = false;
    public static boolean paused = false;
    public static int bonusScore = 0;
    public static int score = 0;
    public static int timeBonus = 0;
    public static int lives = 3;
    public static int levelNumber = 1;
    /**
     * Counted by loadLevel from 'g' cells; run() switches to STATE_WON once goalsReached reaches
     * it, so a level without any 'g' meets that check on the first pass.
     */
    public static int goalCount;
    static SpriteSheet spriteSheet = null;
    public String statusMessage = "Ok.";
    public static Vector sprites = new Vector();
    public static Vector pendingSprites = new Vector();
    /**
     * The back buffer is 36 px wider and 24 px taller than the screen, leaving room for the extra
     * tile drawn beyond each edge.
     */
    public static Image backBuffer = null;
    public static Image screenBuffer = null;
    public static Image backgroundImage = null;
    public static Image markerImage = null;
    public static int screenWidth;
    public static int screenHeight;
    public static Graphics bufferGraphics = null;
    public static Graphics screenGraphics = null;
    public static Graphics backgroundGraphics = null;
    public static Graphics markerGraphics = null;
    /**
     * run() sets this back to true once 5000 ms have passed since resetTimer recorded
     * lastTimeMark.
     */
    public static boolean timerReady = true;
    /**
     * Target length of one loop pass in milliseconds; run() waits out whatever part of it the pass
     * did not use.
     */
    private static final int FRAME_DELAY = 30;
    /**
     * Derived in the constructor as width / 12 and height / 12 - 1; a 176 x 208 canvas gives 14
     * columns and 16 rows.
     */
    public int visibleColumns = 0;
    public int visibleRows = 0;
    /**
     * Reset to 0 by loadLevel and compared with goalCount in run().
     */
    public static int goalsReached;
    public static int moveX = 0;
    public static int moveY = 0;
    /**
     * Pixel position of the player; drawFrame picks its first tile from it, and run() derives the
     * scroll origin from it.
     */
    public static int playerX = 0;
    public static int playerY = 0;
    public static int playerSourceX;
    public static int playerSourceY;
    public static Game gameCanvas = null;
    public static Player player;
    /**
     * Holds one of the STATE_ constants below, and updateState switches on it.
     */
    public static int gameState;
    static final int STATE_PLAYING = 1;
    static final int STATE_LOST_LIFE = 2;
    static final int STATE_OUT_OF_LIVES = 3;
    static final int STATE_WON = 4;
    static final int STATE_CHANGE_MODE = 5;
    static final int STATE_GAME_OVER = 6;
    public static Font font;
    public static int fontHeight;
    /**
     * Indexed [x][y]. -1 is empty, 0 to 14 are wallFrames image indexes, 100 is a goal and 101 is a
     * diamond. Level files must fit in 40 columns and 25 lines, since the board is written without a
     * bounds check.
     */
    static byte[][] board = new byte[40][25];
    /**
     * Shared frame of the diamond animation, kept in the range 0 to 2 by drawFrame.
     */
    static int animFrame = 0;
    /**
     * An empty string means no message. drawFrame passes this value to showMessage at the end of
     * every frame, and showMessage clears it once shown.
     */
    private static String pendingMessage = "";
    /**
     * Counts transition frames; drawTransition uses it as the half-side of each square, and
     * updateState resets it after 20.
     */
    public static int effectTimer;
    /**
     * Volatile because showMessage spins on it in the game thread while another thread clears it.
     */
    public static volatile boolean waitingForKey;
    private static long lastTimeMark = 0L;
    /**
     * run() only calls updateState while this is false and sets it after each call; drawFrame
     * waits while it is true.
     */
    public static boolean busy = false;
    public static boolean isLoading = false;
    /**
     * Ends the run() loop. The out-of-lives and game-over states set it after their message, and
     * run() clears it again on exit.
     */
    public static boolean finishedRunning = false;
    public static int hintCount = 0;

    public GameThread(Game game) {
    	paused = false;
        changeMode = false;
        gameState = STATE_PLAYING;
        isLoading = false;
        finishedRunning = false;
        Game.scoreVisible = false;
        game.addCommand(game.helpCommand);
        game.addCommand(game.endGameCommand);
        game.addCommand(game.showScoreCommand);
        levelNumber = 1;
        score = 0;
        bonusScore = 0;
        timeBonus = 0;
        lives = 3;
        
        gameCanvas = game;
        spriteSheet = new SpriteSheet();
        // If the images fail to load, the constructor returns with no buffers, no font and no
        // level, and the reason is left in statusMessage.
        if (!spriteSheet.loadImages()) {
            statusMessage = "Nie mozna zaladowac grafiki!";
            return;
        }
        backBuffer = Image.createImage(game.getWidth() + 36, game.getHeight() + 24);
        screenBuffer = Image.createImage(game.getWidth(), game.getHeight());
        screenWidth = game.getWidth();
        screenHeight = game.getHeight();
        bufferGraphics = backBuffer.getGraphics();
        screenGraphics = screenBuffer.getGraphics();
        backgroundImage = Image.createImage(game.getWidth() + 36, game.getHeight() + 24);
        backgroundGraphics = backgroundImage.getGraphics();
        backgroundGraphics.setColor(BACKGROUND_COLOR);
        backgroundGraphics.fillRect(0, 0, game.getWidth() + 24, game.getHeight() + 24);
        markerImage = Image.createImage(12, 12);
        markerGraphics = markerImage.getGraphics();
        markerGraphics.setColor(0x00ffffff);
        markerGraphics.fillRect(0, 0, 12, 12);
        // Tiles are 12 px square throughout, so pixel sizes and positions divide by 12.
        visibleColumns = game.getWidth() / 12;
        visibleRows = game.getHeight() / 12 - 1;
        bufferGraphics.getFont();
        font = Font.getFont(Font.FACE_MONOSPACE, Font.STYLE_BOLD, Font.SIZE_SMALL);
        fontHeight = font.getHeight();
        bufferGraphics.setFont(font);
        // Builds the board and the sprites for level 1, including the player that drawFrame needs.
        loadLevel(levelNumber);
    }

    /**
     * Resets the per-level counters, empties the board and reads "/level.<n>" one byte at a time,
     * filling one cell per byte along the line. Each newline starts the next line. Returns false
     * if the resource is missing or a read fails, and true at end of stream.
     */
    public boolean loadLevel(int level) {
        moveY = 0;
        moveX = 0;
        goalsReached = 0;
        Game.levelSteps = 0;
        Game.levelHits = 0;
        // Every cell starts as -1, which drawFrame skips.
        for (int y = 0; y < 25; y++) {
            for (int x = 0; x < 40; x++) {
                board[x][y] = -1;
            }
        }
        isLoading = false;
        // The old sprites are dropped before the resource is checked, so a missing level leaves an
        // empty sprite list.
        sprites = new Vector();
        levelNumber = level;
        // Level 3, for example, reads the resource "/level.3".
        String resourceName = "/level." + level;
        InputStream stream = getClass().getResourceAsStream(resourceName);
        if (stream == null) {
            statusMessage = "Nie mozna zaladowac poziomu!";
            return false;
        }
        try {
            int ch = 0;
            int lineNumber = 0;
            int column = 0;
            int maxColumn = 0;
            goalCount = 0;
            if (stream != null) {
                while (true) {
                    // ch starts at 0 so the first pass reads. Once read returns -1, the next pass
                    // closes the stream and returns true.
                    if (ch <= -1) {
                        stream.close();
                        return true;
                    }
                    ch = stream.read();
                    // End of stream (-1) becomes the char 0xFFFF, which matches no case and falls
                    // to default.
                    switch ((char) ch) {
                        // Carriage returns take no column, so files with CR LF line ends lay out
                        // the same as LF-only files.
                        case '\r':
                            break;
                        case '\'':
                        case '*':
                        case '+':
                        case '-':
                        case '.':
                        case '/':
                        case '0':
                        case '3':
                        case '4':
                        case '5':
                        case '6':
                        case '7':
                        case '9':
                        case ';':  
                        case '[': 
                            // setTile turns the character into a wall image index.
                            setTile(column, lineNumber, (byte) ch);
                            column++;
                            break;
                        case '@':
                            markDiamond(column, lineNumber);
                            column++;
                            break;
                        case 'S': // Player spawn
                            sprites.addElement(player = new Player(spriteSheet, column * 12 + 6, lineNumber * 12 + 6, "gracz", (byte) ch));
                            column++;
                            break;
                        case 'X': // Ghost spawn
                            // A ghost gets the tile column and line, whereas the player gets pixel
                            // coordinates.
                            sprites.addElement(new Ghost(spriteSheet, column, lineNumber, "duszek", (byte) ch));
                            column++;
                            break;
                        case 'g': // Goal, counted towards the win condition
                            markGoal(column, lineNumber);
                            column++;
                            goalCount++;
                            break;
                        case '\n': //Move down a line
                            lineNumber++;
                            if (column > maxColumn) {
                                maxColumn = column;
                            }
                            column = 0;
                            break;
                        // Any other byte, such as a space, leaves the cell empty but still takes a
                        // column.
                        default:
                            if ((char) ch >= 0) {
                                column++;
                            }
                    }
                }
            }
            return true;
        } catch (IOException e) {
            return false;
        }
    }


    public void onIdle() {
    }

    /**
     * The next drawFrame shows this message and waits for a key; a second call before then
     * replaces it.
     */
    public static void setMessage(String message) {
        pendingMessage = message;
    }

    /**
     * Cell values 100 and 101 are what drawFrame tests to draw pellet and rock frames instead of a
     * wall image.
     */
    public void markGoal(int x, int y) {
        board[x][y] = 100;
    }

    public void markDiamond(int x, int y) {
        board[x][y] = 101;
    }

    /**
     * Maps a level character to a wallFrames index, for example '3' to 1 and ';' to 13. Any
     * unlisted value falls back to 0, the same index as '6'.
     */
    public void setTile(int x, int y, byte tileType) {
        byte imageIndex;
        switch (tileType) {
            case '3':
                imageIndex = 1;
                break;
            case '4':
                imageIndex = 5;
                break;
            case '5':
                imageIndex = 6;
                break;
            case '6':
                imageIndex = 0;
                break;
            case '0':
                imageIndex = 8;
                break;
            case '9':
                imageIndex = 3;
                break;
            case ';':
                imageIndex = 13;
                break;
            case '7':
                imageIndex = 7;
                break;
            case '*':
                imageIndex = 4;
                break;
            case '+':
                imageIndex = 2;
                break;
            case '-':
                imageIndex = 9;
                break;
            case '.':
                imageIndex = 10;
                break;
            case '/':
                imageIndex = 11;
                break;
            case '[':
                imageIndex = 12;
                break;
            case '\'':
                imageIndex = 14;
                break;

        
		default:
            imageIndex = 0;
            break;
		}
		board[x][y] = imageIndex;
	}

    /**
     * An empty message does nothing, which lets drawFrame call this on every frame. Otherwise it
     * draws a boxed message and a key prompt onto the screen buffer, then blocks the calling
     * thread until waitingForKey is cleared. The in-game commands are removed while it waits and
     * added back afterwards.
     */
    private void showMessage(String message) {
        if (!message.equals("")) {
            gameCanvas.removeCommand(gameCanvas.helpCommand);
            gameCanvas.removeCommand(gameCanvas.endGameCommand);
            // The same flag picks which command to restore after the wait, so Game.scoreVisible
            // must not change while a message is showing.
            if (Game.scoreVisible) {
                gameCanvas.removeCommand(gameCanvas.hideScoreCommand);
            } else {
                gameCanvas.removeCommand(gameCanvas.showScoreCommand);
            }
            String actionText = "Naciśnij klawisz";
            // The box is the text width plus 4, centred on the screen: a 100 px message on a 176
            // px screen gives a box at x = 36 that is 104 px wide.
            int halfTextWidth = screenGraphics.getFont().stringWidth(message) / 2;
            screenGraphics.setColor(0x00ffffff);
            screenGraphics.fillRect(gameCanvas.getWidth() / 2 - halfTextWidth - 2, gameCanvas.getHeight() / 2 - 16, halfTextWidth * 2 + 4, 25);
            screenGraphics.setColor(0);
            screenGraphics.drawRect(gameCanvas.getWidth() / 2 - halfTextWidth - 2, gameCanvas.getHeight() / 2 - 16, halfTextWidth * 2 + 4, 25);
            // Anchor 20 is TOP | LEFT, and anchor 17 on the next line is TOP | HCENTER.
            screenGraphics.drawString(message, gameCanvas.getWidth() / 2 - halfTextWidth, gameCanvas.getHeight() / 2 - 8, 20);
            screenGraphics.drawString(actionText, gameCanvas.getWidth() / 2, gameCanvas.getHeight() - fontHeight - 2, 17);
            // Cleared before the wait so the same message does not come back on the next frame.
            pendingMessage = "";
            // Keeps run() from starting another update while the message is up.
            busy = true;
            gameCanvas.repaint();
            // Spin until a key press clears the flag
            waitingForKey = true;
            while (waitingForKey) {
            }
            gameCanvas.addCommand(gameCanvas.helpCommand);
            gameCanvas.addCommand(gameCanvas.endGameCommand);
            if (Game.scoreVisible) {
                gameCanvas.addCommand(gameCanvas.hideScoreCommand);
            } else {
                gameCanvas.addCommand(gameCanvas.showScoreCommand);
            }
        }
    }

    /**
     * Draws only while Game.scoreVisible is set. The text shows lives and a points total made of
     * score, timeBonus and bonusScore.
     */
    public void drawHud(Graphics gfx) {
        if (Game.scoreVisible) {
            gfx.setColor(BACKGROUND_COLOR);
            String hudText = "  Z: " + lives + "  P: " + (score + timeBonus + bonusScore);
            int textWidth = font.stringWidth(hudText);
            int areaWidth = screenBuffer.getWidth() - 2;
            int y = screenBuffer.getHeight() - fontHeight - 2;
            // While the player walks down, the HUD moves from the bottom edge to the top.
            if (moveY > 0) {
                y = 0;
            }
            // The box is centred in the screen width minus 2 and padded by 3 px on each side of
            // the text.
            gfx.fillRect((areaWidth - textWidth) / 2 - 3, y, textWidth + 6, fontHeight + 3);
            gfx.setColor(0);
            gfx.drawRect((areaWidth - textWidth) / 2 - 3, y, textWidth + 6, fontHeight + 3);
            gfx.drawString(hudText, gameCanvas.getWidth() / 2, y + 1, 17);
        }
    }

    /**
     * Composes one game frame. Tiles around the player go onto the back buffer, then every sprite
     * is updated, collision-checked and drawn there. The back buffer is then copied onto the
     * screen buffer so that the player sits in the middle, with the HUD and any pending message
     * drawn on top.
     */
    public void drawFrame(int scrollX, int scrollY) {
        int tileX;
        int tileY;
        int pixelOffsetX;
        int pixelOffsetY;
        if (scrollX < 0) {
            scrollX = 0;
        }
        if (scrollY < 0) {
            scrollY = 0;
        }
        // wait() needs this object's monitor, which the caller holds because updateState is
        // synchronized.
        while (busy) {
            try {
                wait();
            } catch (Exception e) {
            }
        }
        bufferGraphics.drawImage(backgroundImage, 0, 0, 20);
        // The first tile column is the player's tile minus half the screen in tiles, kept at 0 or
        // more. With playerX = 150 on a 176 px screen that is 12 - 7 = 5, with a 6 px offset.
        if (playerX / 12 - screenWidth / 2 / 12 < 0) {
            tileX = 0;
            pixelOffsetX = 0;
        } else {
            tileX = playerX / 12 - screenWidth / 2 / 12;
            pixelOffsetX = playerX % 12;
        }
        if (playerY / 12 - visibleRows / 2 < 0) {
            tileY = 0;
            pixelOffsetY = 0;
        } else {
            tileY = playerY / 12 - visibleRows / 2;
            pixelOffsetY = playerY % 12;
        }
        // One tile beyond each edge is drawn so partial tiles show while scrolling.
        for (int row = tileY - 1; row < tileY + (screenHeight / 12) + 1; row++) {
            for (int col = tileX - 1; col < tileX + (screenWidth / 12) + 1; col++) {
                if (col >= 0 && row >= 0 && col < 40 && row < 25) {
                    // The column at tileX - 1 lands at -pixelOffsetX, and each following column is
                    // 12 px further right.
                    int drawX = ((col - (tileX - 1)) * 12) - pixelOffsetX;
                    int drawY = ((row - (tileY - 1)) * 12) - pixelOffsetY;
                    // Values 0 to 99 are wall images, 100 is a goal and 101 is a diamond. Empty
                    // cells (-1) match no branch.
                    if (board[col][row] < 100 && board[col][row] >= 0) {
                        try {
                        	// Cells outside this rectangle are skipped, and an exception from
                        	// getImage only leaves the cell blank.
                        	if ((drawX > -12) && (drawX < screenWidth + 32) && (drawY > -32) && (drawY < screenHeight + 12)) {
                                bufferGraphics.drawImage(spriteSheet.getImage(SpriteSheet.wallFrames, board[col][row]), drawX, drawY, 20);
                            }
                        } catch (Exception e2) {
                        }
                    } else if (board[col][row] == 100) {
                        int frameIndex = 0;
                        try {
                            // The pellet frame depends on col * row, so each cell keeps the same
                            // frame: col 4, row 5 gives 20, which fails % 6 but passes % 5, so
                            // frame 1.
                            frameIndex = col * row % 6 == 0 ? 0 : col * row % 5 == 0 ? 1 : col * row % 3 == 0 ? 2 : col * row % 2 == 0 ? 1 : 0;
                            if ((drawX > -12) && (drawX < screenWidth + 32) && (drawY > -32) && (drawY < screenHeight + 12)) {
                            	bufferGraphics.drawImage(spriteSheet.getImage(SpriteSheet.pelletFrames, frameIndex), drawX, drawY, 20);
                            }
                        } catch (Exception e3) {
                        }
                    } else if (board[col][row] == 101) {
                        try {
                            if ((drawX > -12) && (drawX < visibleColumns * 12 + 24) && (drawY > -32) && (drawY < screenHeight + 12)) {
                                bufferGraphics.drawImage(spriteSheet.getImage(SpriteSheet.rockFrames, animFrame), drawX, drawY, 20);
                            }
                        } catch (Exception e4) {
                        }
                    }
                }
            }
        }
        // Every diamond shares one 0, 1, 2 cycle that advances once per drawn frame.
        animFrame++;
        if (animFrame > 2) {
            animFrame = 0;
        }
        // Sprites are drawn onto the back buffer after the tiles, so they appear above them.
        Enumeration spriteEnum = sprites.elements();
        while (spriteEnum.hasMoreElements()) {
            GameObject sprite = (GameObject) spriteEnum.nextElement();
            sprite.update();
            sprite.checkCollision();
            sprite.draw(bufferGraphics, scrollX - 12, scrollY - 12, 0);
        }
        // Offsets the back buffer so that the player's screenX and screenY end up at its centre on
        // the screen.
        int centerX = (backBuffer.getWidth() / 2) - player.screenX;
        int centerY = (backBuffer.getHeight() / 2) - player.screenY;
        // The background goes down first so any area the shifted back buffer leaves uncovered
        // shows the background color.
        screenGraphics.drawImage(backgroundImage, 0, 0, 20);
        screenGraphics.drawImage(backBuffer, centerX - 12, centerY - 12, 20);
        drawHud(screenGraphics);
        // Runs last so the message box sits on top of the finished frame.
        showMessage(pendingMessage);
    }

    /**
     * Fills a 20 px grid with squares of side 2 * frame, each centred in its cell; by frame 10 the
     * squares cover their cells and the whole screen. The <= bounds add one partly off-screen row
     * and column.
     */
    public void drawTransition(int scrollX, int scrollY, int frame) {
        int tileSize = 20;
        int tilesHorizontal = screenWidth / tileSize;
        int tilesVertical = screenHeight / tileSize;
        screenGraphics.setColor(BACKGROUND_COLOR);
        for (int row = 0; row <= tilesVertical; row++) {
            for (int col = 0; col <= tilesHorizontal; col++) {
                int centerX = (col * tileSize) + (tileSize / 2);
                int centerY = (row * tileSize) + (tileSize / 2);
                screenGraphics.fillRect(centerX - frame, centerY - frame, frame * 2, frame * 2);
            }
        }
    }

    /**
     * Synchronized so that drawFrame can wait() on this object. Each state other than playing
     * draws 21 transition frames (effectTimer 0 to 20, about 630 ms at 30 ms a pass), then shows
     * its message and moves on.
     */
    public synchronized void updateState(int scrollX, int scrollY) {
        switch (gameState) {
            case STATE_PLAYING:
            	drawFrame(scrollX, scrollY);
            	break;
            case STATE_LOST_LIFE:
            	drawTransition(scrollX, scrollY, effectTimer);
            	effectTimer++;
            	if (effectTimer > 20) {
            		effectTimer = 0;
            		// Lives are not reduced here; after the message, only the bonuses are reset
            		// and play resumes.
            		showMessage("Szanse: " + lives);
            		isLoading = true;
            		gameState = STATE_PLAYING;
            		bonusScore = 0;
            		timeBonus = 0;
            		isLoading = false;
            		finishedRunning = false;
            	}
            	break;
            case STATE_OUT_OF_LIVES:
            	drawTransition(scrollX, scrollY, effectTimer);
            	effectTimer++;
            	if (effectTimer > 20) {
            		effectTimer = 0;
            		showMessage("Wynik: " + score);
            		// The score is stored before finishedRunning stops the loop.
            		gameCanvas.insertScore();
            		finishedRunning = true;
            	}
            	break;
            case STATE_WON:
            	drawTransition(scrollX, scrollY, effectTimer);
            	effectTimer++;
            	if (effectTimer > 20) {
            		effectTimer = 0;
            		showMessage("Gratulacje!");
            		// With 3 lives left this adds 300 points and reloads levelNumber, which this
            		// branch leaves unchanged.
            		if (lives > 0) {
            			showMessage("Bonus 100x" + lives);
            			score += 100 * lives;
            			loadLevel(levelNumber);
            		}
            		// One life is restored after the bonus, capped at 3.
            		lives++;
            		if (lives > 3) {
            			lives = 3;
            		}
            		gameState = STATE_PLAYING;
            	}
            	break;
            case STATE_CHANGE_MODE:
            	drawTransition(scrollX, scrollY, effectTimer);
            	effectTimer++;
            	if (effectTimer > 20) {
            		effectTimer = 0;
            		showMessage("Change Mode On");
            		gameState = STATE_PLAYING;
            	}
            	break;
            case STATE_GAME_OVER:
            	drawTransition(scrollX, scrollY, effectTimer);
            	effectTimer++;
            	if (effectTimer > 20) {
            		effectTimer = 0;
            		showMessage("Wynik: " + score);
            		finishedRunning = true;
            	}
            	break;
        }
    }

    /**
     * Starts the 5000 ms period after which run() sets timerReady.
     */
    public static void resetTimer() {
        lastTimeMark = System.currentTimeMillis();
    }


    /**
     * Each pass runs at most one updateState. busy is set after it, so later passes only repaint
     * until busy is cleared. The win check runs on every pass.
     */
    public void run() {
    	 while (!finishedRunning && gameState != STATE_GAME_OVER) {
    	        long frameStart = System.currentTimeMillis();
    	        if (!busy) {
    	            updateState(playerX - (visibleColumns / 2) * 12, playerY - (visibleRows / 2) * 12);
    	            busy = true;
    	        } else {
    	            gameCanvas.repaint();
    	        }
    	        if (!timerReady && System.currentTimeMillis() - lastTimeMark > 5000L) {
    	            timerReady = true;
    	        }
    	        if (goalsReached >= goalCount && gameState != STATE_WON) {
    	        	// The gameState guard stops effectTimer from being reset again while the win
    	        	// transition is running.
    	        	gameState = STATE_WON;
    	        	effectTimer = 0;
    	        }
    	        try {
    	            long frameTime = System.currentTimeMillis() - frameStart;
    	            // A pass that took 12 ms waits 18 ms. The argument is at least 1, since
    	            // wait(0) would wait without a limit.
    	            if (frameTime < FRAME_DELAY) {
    	                // wait() needs the monitor, which is the same one updateState locks.
    	                synchronized (this) {
    	                    wait(FRAME_DELAY - frameTime);
    	                }
    	            }
    	        } catch (Exception e) {
    	        }
    	    }
    	    // On exit the flag is cleared, and the help, end-game and hide-score commands are
    	    // removed from the canvas.
    	    finishedRunning = false;
    	    gameCanvas.removeCommand(gameCanvas.helpCommand);
    	    gameCanvas.removeCommand(gameCanvas.endGameCommand);
    	    gameCanvas.removeCommand(gameCanvas.hideScoreCommand);
    }
}
