/**
 * Defines robot animation steps: bouge applies one tick of change to a Robot.Position, and fin
 * says the step is done, so callers stop calling bouge once fin is true. The concrete steps move
 * along the heading, turn a quarter turn in increments, print a message or do nothing, and Suite
 * chains steps into one sequence.
 */
public interface Mouvement {

	public void bouge(Robot.Position pos);
	
	public boolean fin();

	/**
	 * Finished from the start; a new Robot begins with it, so commands need not wait.
	 */
	static class Arret implements Mouvement {

		@Override
		public void bouge(Robot.Position pos) {
			
		}

		@Override
		public boolean fin() {
			return true;
		}
		
	}
	
	public static class Message implements Mouvement {

		boolean fin = false;

		String message;

		public Message(String message) {
			this.message = message;
		}

		public void bouge(Robot.Position pos) {
			if (!fin) {
				System.out.println(message);
				fin = true;
			}
		}

		@Override
		public boolean fin() {
			return fin;
		}
		
		
	}
	
	/**
	 * Runs its steps in order, one bouge call per tick on the current step, and moves to the next
	 * step as soon as the current one reports fin. An empty array counts as finished at once.
	 */
	public static class Suite implements Mouvement {

		Mouvement[] mov;
		int cpt = 0;

		public Suite(Mouvement[] mov) {
			this.mov = mov;
		}

		public void bouge(Robot.Position pos) {
			if (!fin()) {
				mov[cpt].bouge(pos);
				if (mov[cpt].fin())
					cpt++;
			}
		}

		@Override
		public boolean fin() {
			return cpt==mov.length;
		}
		
		
	}

	static class Avance implements Mouvement {

		int vitesse;
		int distance;

		public Avance(int distance, int vitesse) {
			assert (vitesse > 0);
			this.vitesse = vitesse;
			this.distance = distance;
		}

		/**
		 * Moves min(vitesse, distance) units so the last tick never overshoots; distance 80 at
		 * speed 1 takes 80 calls. Angle 0 is +x, 90 is +y, 180 is -x, and any other value, 270
		 * included, is -y.
		 */
		public void bouge(Robot.Position pos) {
			if (pos.angle == 0)
				pos.x += Math.min(vitesse, distance);
			else if (pos.angle == 90)
				pos.y += Math.min(vitesse, distance);
			else if (pos.angle == 180)
				pos.x -= Math.min(vitesse, distance);
			else
				pos.y -= Math.min(vitesse, distance);
			distance -= Math.min(vitesse, distance);
		}

		@Override
		public boolean fin() {
			return distance == 0;
		}

	}

	public static class TourneG implements Mouvement {

		int vitesse;
		int angle = 90;

		public TourneG(int vitesse) {
			this.vitesse = vitesse;
		}

		/**
		 * Adds at most vitesse degrees per call and wraps at 360; at speed 10 the 90-degree turn
		 * takes 9 calls, taking 90 to 180.
		 */
		public void bouge(Robot.Position pos) {
			pos.angle += Math.min(vitesse, angle);
			if (pos.angle >= 360)
				pos.angle -= 360;
			angle -= Math.min(vitesse, angle);
		}

		@Override
		public boolean fin() {
			return angle <= 0;
		}

	}

	public static class TourneD implements Mouvement {
		int vitesse;
		int angle = 90;

		public TourneD(int vitesse) {
			this.vitesse = vitesse;
		}

		/**
		 * Mirrors TourneG by subtracting and wrapping below 0; at speed 5 the turn takes 18 calls,
		 * taking 0 to 270.
		 */
		public void bouge(Robot.Position pos) {
			pos.angle -= Math.min(vitesse, angle);
			if (pos.angle < 0)
				pos.angle += 360;
			angle -= Math.min(vitesse, angle);
		}

		@Override
		public boolean fin() {
			return angle <= 0;
		}

	}
}
