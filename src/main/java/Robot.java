/**
 * Holds the state of one robot: its Position, the Mouvement currently being played on it, a led
 * flag, and three flags that Labyrinthe uses to track door and exit progress.
 */
public class Robot {

	boolean led = false;
	Position pos;
	Mouvement mov = new Mouvement.Arret();
	
	/**
	 * sortie is set once the robot has left the maze. estALaporte and estALasortie mark that porte
	 * found an inner door or an exit, and franchit or sort clears them.
	 */
	boolean sortie = false;
	boolean estALaporte = false;
	boolean estALasortie = false;
	
	public Robot(int x,int y,int angle) {
		pos = new Position(x,y,angle);
	}
	
	public boolean bouge() {
		if (mov.fin()) return false;
		mov.bouge(pos);
		return true;
	}
	
	public static class Position {
		int x, y, angle;
		public Position(int x, int y, int angle) {
			this.x = x; this.y = y; this.angle = angle;
		}
	}

	/**
	 * remplace le mouvement du robot (le nouveau mouvement doit etre termine)
	 */
	public void setMov(Mouvement mov) {
		assert mov.fin();
		this.mov = mov;
	}
}
