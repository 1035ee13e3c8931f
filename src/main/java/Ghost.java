import javax.microedition.lcdui.Graphics;

/**
 * Ghost posX/posY are tile indices. draw turns them into pixels as prevX * 12 plus 3 pixels per
 * progress step.
 */
public class Ghost extends GameObject
{
	Rng random  = new Rng();

	// overridden constructor from base class
	//
	public Ghost(SpriteSheet sprites, int posx, int posy, String picname, byte code)
	{
		super(sprites, posx, posy, picname, code);
		active 	   = true;
		collidable = true;
		animation  = true;
		maxFrame   = 1;
		offset = 0;
		dir = 0;
		frame = 0;
		progress = 0;
		jumped = false;
	}
	
	public void update()
	{
		if (active != true) return;

		if (frame > maxFrame)
		{
			frame = 0;
		}
		
		int pacx = GameThread.playerX;
		int pacy = GameThread.playerY;
		
		// migrate in all directions when pac goop is not active
		
		if (GameThread.timerReady == false || progress != 0)
			;
		else
		{
			// keep previous tile for drawing
			prevX = posX;
			prevY = posY;
			
			if (dxs[dir] > 0) offset=0;
			else if (dxs[dir] < 0) offset=3;
			
			int gx = posX + dxs[dir];
			int gy = posY + dys[dir];
			
			// skip negative positions
			//
			if (posX < 0 || posY < 0)
				;
			else
			{
				// check for possible exits for jumps
				
				if (jumped != true)
				{
					// Side exits are the directions whose dx/dy magnitudes are swapped relative to
					// the current direction.
					int upDownOdd  = Math.abs(dys[dir]);
					int leftRightOdd  = Math.abs(dxs[dir]);
					int num = 0;
				
					for (int i = 0; i < 4; i++)
					{
						if (Math.abs(dxs[i]) == upDownOdd && Math.abs(dys[i]) == leftRightOdd)
						{
							// handle possible side exit
							
							int sideExitX = posX + dxs[i];
							int sideExitY = posY + dys[i];
							
							// Negative indices are skipped before the board is read.
							if (sideExitX < 0 || sideExitY < 0) continue;
							
							else if (GameThread.board[sideExitX][sideExitY] >= 100)
							{
								// 50/50 chance for go to jump
								if (random.nextInt(8)%2==0)
								{
									dir = i;
									posX += dxs[i];
									posY += dys[i];
									progress++;
									// jumped blocks another side turn until a straight step clears
									// it.
									jumped = true;
									return;
								}
							}
						}
					}
				}

				// main behavior below
				// if are in nonvertical direction check for crossing up and down
				// if are in vertical direction check for crossing left and right
				
				if (gx >= 0 && gy >= 0 && GameThread.board[gx][gy] < 100 && GameThread.board[gx][gy] >= 0)
				{
					progress = 0;
					
					// choose a new direction
					int val = random.nextInt(4);	
					// A turn is taken only to a direction of the other parity from dir, and only
					// onto a non-wall tile.
					if ((dir + 1) % 2 == 0)
					{
						if (val == dir || (val + 1) % 2 == 0)
						{
						}
						else
						{
							int posx = posX + dxs[val];
							int posy = posY + dys[val];
							if (posx >= 0 && posy >= 0 && GameThread.board[posx][posy] < 100 && GameThread.board[posx][posy] >= 0)
							{
								progress = 0;
							}
							else
							{
								dir = val;
								posX = posx;
								posY = posy;
								progress = 1;
							}
						}
					}
					else if (val != dir && (val + 1) % 2 == 0)
					{
						int posx = posX + dxs[val];
						int posy = posY + dys[val];
						if (posx >= 0 && posy >= 0 && GameThread.board[posx][posy] < 100 && GameThread.board[posx][posy] >= 0)
						{
							progress = 0;
						}
						else
						{
							dir = val;
							posX = posx;
							posY = posy;
							progress = 1;
						}
					}
					
					if (dir > 5)
						dir = 0;
				}
				else
				{
					// The old tile is kept so draw can slide from it over progress 1..4.
					prevX = posX;
					prevY = posY;
					
					posX = gx;
					posY = gy;
					jumped = false;
					progress = 1;
				}
			}
			
			// set offset (adjusted source of sprite)
			
			if (GameThread.changeMode)
			{
				if (dys[dir] > 0)		offset =  0;
				else if (dys[dir] < 0)	offset =  2;
				else if (dxs[dir] < 0)  offset =  4;
				else if (dxs[dir] > 0)  offset =  6;
			}
		}
		
		// frame wraps to 0..1 in change mode.
		frame++;
		if (GameThread.changeMode && frame > 1)
			frame = 0;
	}
	
	public void checkCollision()
	{
		if (collidable != true) return;
		
		// Hit boxes are 12x12, centred on the screen positions.
		Rect r = new Rect((screenX - 6), (screenY - 6), 12, 12);
		
		if (GameThread.player.screenX < 0 || GameThread.player.screenY < 0 ||!r.overlaps((GameThread.player.screenX - 6), (GameThread.player.screenY - 6), 12, 12))
			return;

		if (GameThread.timerReady)
		{
			GameThread.effectTimer = 1;
			// Contact while timerReady costs a life and sets STATE_LOST_LIFE. Going below zero lives
			// sets STATE_OUT_OF_LIVES.
			GameThread.gameState = GameThread.STATE_LOST_LIFE;
			
			GameThread.sprites.removeElement(this);
			
			GameThread.lives--;
			if (GameThread.lives < 0)
			{
				System.out.println("Game over");
				GameThread.gameState = GameThread.STATE_OUT_OF_LIVES;
				GameThread.effectTimer = 1;
			}
			GameThread.score += GameThread.bonusScore + GameThread.timeBonus;
			
			// Moving the ghost off screen stops the same contact from matching again.
			screenX = -1000; // move off screen
			screenY = -1000;
			progress = 0;
		}
		else
		{
			// While the ghosts are frozen, contact adds 10 to timeBonus and removes the ghost.
			GameThread.timeBonus += 10;
			// remove the ghost
			//
			GameThread.sprites.removeElement(this);
		}
	}
	
	public void draw(Graphics g, int topx, int topy, int offset)
	{
		if (g == null)
			return;
		try
		{			
			// For example, prevX 2, progress 2 and dx 1 give 24 + 6 + 6 = 36.
			int _targetX = (prevX * 12) + (progress * 3 * dxs[dir]) + 6;
			int _targetY = (prevY * 12) + (progress * 3 * dys[dir]) + 6;
			
			// handle moving the ghosts
			
			if (GameThread.timerReady == true)
			{
				// progress advances per draw, so the ghost crosses a tile in four draws and then
				// becomes free to step again.
				if (progress > 0)
					progress++;
				
				if (progress > 4)
				{
					progress = 0;
				}
			}
			
			screenX = _targetX - topx;
			screenY = _targetY - topy + offset;
			
			// The ghost is drawn only when its centre lies on screen.
			if (     _targetX - topx > -1
				 &&  _targetX - topx < GameThread.screenWidth
				 &&  (screenY) > -1
			     &&  (screenY) < GameThread.screenHeight)
			{
				if (GameThread.changeMode == false)
					g.drawImage(owner.getImage(SpriteSheet.ghostFrames, this.offset + frame),
							_targetX - topx,
							(_targetY - topy + offset),
							Graphics.HCENTER | Graphics.VCENTER);
				else
					g.drawImage(owner.getImage(SpriteSheet.playerFrames, frame + this.offset),
							_targetX - topx,
							(_targetY - topy + offset),
							Graphics.HCENTER | Graphics.VCENTER);
			}
		}
		catch (Exception e)
		{
		}
	}
}
