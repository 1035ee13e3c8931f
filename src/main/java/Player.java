import javax.microedition.lcdui.Graphics;

/**
 * Player coordinates are pixels on a 12-pixel tile grid, and a tile centre has pos % 12 == 6.
 */
public class Player extends GameObject
{
	// overridden constructor from base class
	//
	
	public Player(SpriteSheet sprites, int posx, int posy, String picname, byte code)
	{
		super(sprites, posx, posy, picname, code);
		active = true;
		collidable = true;
		GameThread.playerX = posx;
		GameThread.playerY = posy;
		GameThread.playerSourceX = posx;
		GameThread.playerSourceY = posy;
		frame = 0;
		offset = 0;
		maxFrame = 2;
		// calculate tilex and tiley based on playerx and playery
		tileX = posx / 12;
		tileY = posy / 12;
	}
	
	public void update()
	{
		if (active != true) return;
		
		// Tile one step ahead. For example, posX 30 with moveX equal to Game.speed gives tx 3.
		int tx = (posX / 12) + (GameThread.moveX / Game.speed);
		int ty = (posY / 12) + (GameThread.moveY / Game.speed);

		// deal with special chars (pac dots = 100, vitamins = 101), increment goal counter
		//
		if (GameThread.board[posX / 12][posY / 12] == 100)
		{
			// remove it from board
			GameThread.board[posX / 12][posY / 12] = -1;
			
			// update bonuses
			GameThread.bonusScore++;
			// goalsReached counts eaten dots, each of which is cleared to -1 so it counts once.
			GameThread.goalsReached++;
		}
		else if (GameThread.board[posX / 12][posY / 12] == 101)
		{
			// remove it from board
			GameThread.board[posX / 12][posY / 12] = -1;

			// get pac goop mode
			GameThread.timerReady = false;
			GameThread.resetTimer();
		}
		
		// check tile for act of moving: stop in front of a wall
		//
		if (tx >= 0 && ty >= 0
			&& posX % 12 == 6 && posY % 12 == 6
			&& GameThread.board[tx][ty] < 100 && GameThread.board[tx][ty] >= 0)
		{
			Game.moved = false;
			GameThread.moveX = 0;
			GameThread.moveY = 0;
			
			// correct position
			GameThread.playerX = (GameThread.playerX / 12 * 12) + 6;
			GameThread.playerY = (GameThread.playerY / 12 * 12) + 6;
			return;
		}
		
		jumped = false;
		
		// A queued direction starts only from a tile centre while stopped. The return means the
		// first step happens on the next update.
		if (GameThread.playerX % 12 == 6 && GameThread.playerY % 12 == 6 && Game.moved == false)
		{
			if (Game.speedX != 0 || Game.speedY != 0)
			{
				// start from new direction
				GameThread.moveX = Game.speedX;
				GameThread.moveY = Game.speedY;
				
				// correct position
				GameThread.playerX = (GameThread.playerX / 12 * 12) + 6;
				GameThread.playerY = (GameThread.playerY / 12 * 12) + 6;

				Game.speedX = 0;
				Game.speedY = 0;
				Game.moved = true;
				return;
			}
			else
			{
				GameThread.moveX = 0;
				GameThread.moveY = 0;
				
				// correct position
				GameThread.playerX = (GameThread.playerX / 12 * 12) + 6;
				GameThread.playerY = (GameThread.playerY / 12 * 12) + 6;
			}
		}
		
		// The source is recorded before advancing, so it always holds the position one update
		// back.
		GameThread.playerSourceX = posX;
		GameThread.playerSourceY = posY;
		posX += GameThread.moveX;
		posY += GameThread.moveY;
		GameThread.playerX = posX;
		GameThread.playerY = posY;
		
		if (GameThread.moveY > 0)
		{
			frame = 0;	// down
		}
		else if (GameThread.moveY < 0)
		{
			frame = 2;	// up
		}
		
		// The horizontal checks come after the vertical ones, so horizontal frames win if both
		// counts are non-zero.
		if (GameThread.moveX < 0)
		{
			frame = 4;	// left
		}
		else if (GameThread.moveX > 0)
		{
			frame = 6;	// right
		}
		// offset cycles 0..maxFrame-1 on top of the direction frame.
		offset++;
		if (offset >= maxFrame)
		{
			offset = 0;
		}
		
		// Standing still always shows the first frame of the direction.
		if (GameThread.moveX == 0 && GameThread.moveY == 0)
			offset = 0;
	}
	
	
	// collision detection stubbed out for Player
	//
	
	public void checkCollision()
	{
	}
	
	
	// draws pac man, or a ghost's look in change mode
	//
	
	public void draw(Graphics g, int topx, int topy, int offset)
	{
		if (g == null)
			return;
		try
		{	
			// The offset parameter shadows the animation field. Position uses the parameter, and
			// the frame uses this.offset.
			screenX = posX - topx;
			screenY = posY - topy + offset;
			
			// change mode on?
			if (GameThread.changeMode == false)
				g.drawImage(owner.getImage(SpriteSheet.playerFrames, frame + this.offset), 
					         posX - topx, 
					         screenY,
					         Graphics.HCENTER | Graphics.VCENTER);
			else
				g.drawImage(owner.getImage(SpriteSheet.ghostFrames, GameThread.animFrame), 
			                posX - topx, 
			                screenY,
			                Graphics.HCENTER | Graphics.VCENTER);
		}
		catch (Exception e)
		{
		}
	}
}
