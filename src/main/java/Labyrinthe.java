/*
 * Holds the maze model: a 3x3 grid of cells whose wall segments are open or closed in porte, and
 * nine Robot slots. The commands mur, porte, franchit and sort each wait for a robot's current
 * Mouvement to finish and check its state flags. Each then gives the robot a new Mouvement.Suite
 * ending in a MessageErlang reply to the caller. bouge advances every unfinished robot by one step
 * per call, so a reply goes out only when its animation reaches that last step. The wall and robot
 * arrays are read and changed both by the command methods and by whoever calls bouge.
 */
import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangBoolean;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangPid;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpMbox;

public class Labyrinthe {

	/**
	 * TAILLE is the side of a cell in drawing units, and three cells make the 300-unit square that
	 * Vue scales to. MARGE is the offset of a robot's start point from its cell's top-left corner.
	 */
	public static final int TAILLE = 100;
	public static final int MARGE = 10;
	
	/**
	 * premier indice: porte nord ou sud 0 ou ouest ou est 1 
	 * deuxieme indice selon porte, soit de l'ouest a l'est, soit
	 * du nord au sud
	 */
	public boolean[][] porte;
	
	/**
	 * Slot i+3*j holds the robot that starts in column i, row j, or null when no robot is there.
	 * Clients number robots from 1, so slot r answers robot r+1.
	 */
	Robot[] robot = new Robot[9];
	
	public Labyrinthe(int sortie, boolean[] porte, int[] present) {
		initLabyrinthe(sortie, porte);
		initRobot(present);
	}
	
	/**
	 * Places a robot in each of the nine cells.
	 */
	public Labyrinthe(int sortie, boolean[] porte) {
		initLabyrinthe(sortie, porte);
		for (int i = 0; i<3; i++)
			for (int j=0;j<3; j++) {
				robot[i+3*j] = new Robot(MARGE+i*TAILLE, MARGE+j*TAILLE, 90);
			}
	}
	
	/**
	 * The default maze has exit 1 and robots in slots 0, 2 and 6.
	 */
	public Labyrinthe() {
		this(1, new boolean[] { true, false, true, true, true, true, true, true, true, true, true, false },
				new int[] { 0, 2, 6});
	}
	
	/**
	 * Builds the two wall tables from the exit number and the 12 inner-wall flags. Entries 0-2 and
	 * 9-11 of each table are outer walls, open only where sortie names them, and the middle
	 * entries take porte flags. Outer walls are numbered 0 to 11 clockwise, starting at the left
	 * of the north side; for example, sortie 4 opens porte[1][10], the middle of the east side.
	 * Robots are left as they are. porte needs at least 12 entries or indexing fails.
	 */
	public void initLabyrinthe(int sortie, boolean[] porte) {
		this.porte = new boolean[][] {
				{sortie==0, sortie==1, sortie==2, porte[2], porte[3], porte[4], porte[7], porte[8], porte[9], sortie==8, sortie==7, sortie==6},
				{sortie==11, sortie==10, sortie==9, porte[0], porte[5], porte[10], porte[1], porte[6], porte[11], sortie==3, sortie==4, sortie==5}
			};
	}

	public void initLabyrinthe(int sortie, boolean[] porte, int[] present) {
		this.porte = new boolean[][] {
				{sortie==0, sortie==1, sortie==2, porte[2], porte[3], porte[4], porte[7], porte[8], porte[9], sortie==8, sortie==7, sortie==6},
				{sortie==11, sortie==10, sortie==9, porte[0], porte[5], porte[10], porte[1], porte[6], porte[11], sortie==3, sortie==4, sortie==5}
			};
		initRobot(present);
	}
	
	/**
	 * Clears every slot, then puts a robot in each cell listed in present. Since i+3*j equals r,
	 * cell r is simply slot r; for example, r=5 is column 2, row 1. A value outside 0-8 throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void initRobot(int[] present) {
		for (int i=0;i<9;i++) robot[i] = null;
		for (int r:present) {
			int i = r % 3;
			int j = r / 3;
			robot[i+3*j] = new Robot(MARGE+i*TAILLE, MARGE+j*TAILLE, 90);
		}
		for (int i = 0; i<3; i++)
			for (int j=0;j<3; j++) {
				if (robot[i+3*j]!=null) robot[i+3*j] = new Robot(MARGE+i*TAILLE, MARGE+j*TAILLE, 90);
			}
	}
	
	/**
	 * Replaces each present robot with a new one at its start, facing 90 (which Avance moves
	 * toward +y). This also resets its movement, led and exit flags.
	 */
	public void resetRobot() {
		for (int i = 0; i<3; i++)
			for (int j=0;j<3; j++) {
				if (robot[i+3*j]!=null) robot[i+3*j] = new Robot(MARGE+i*TAILLE, MARGE+j*TAILLE, 90);
			}
	}
	
	/**
	 * Returns true if at least one robot still had a movement to play this tick.
	 */
	public boolean bouge() {
		boolean res=false;
		for (Robot r:robot) {
			if (r!=null && !r.mov.fin()) {
				res=true;
				r.mov.bouge(r.pos);
			}
		}
		return res;
	}

	public boolean aUneSortie(int r) {
		if (robot[r] == null) return false;
		Robot.Position pos = robot[r].pos; 
		int i = Math.round(pos.x/TAILLE); int j = Math.round(pos.y/TAILLE);
		if (pos.angle==0) j++;
		if (pos.angle==270) i++;
		if (pos.angle%180==0 && (j==0 || j==3)) return porte[0][i+3*j];
		if (pos.angle%180!=0 && (i==0 || i==3)) return porte[1][j+3*i];
		return false;
	}

	/**
	 * Uses the same wall lookup as aUneSortie, but returns the open flag of any wall, inner or
	 * outer. The assert expects the robot's movement to be finished.
	 */
	public boolean aUnePorte(int r) {
		if (robot[r] == null) return false;
		assert (robot[r].mov.fin());
		Robot.Position pos = robot[r].pos; 
		int i = Math.round(pos.x/TAILLE); int j = Math.round(pos.y/TAILLE);
		if (pos.angle==0) j++;
		if (pos.angle==270) i++;
		return pos.angle%180==0?porte[0][i+j*3]:porte[1][j+i*3];
	}

	static final OtpErlangAtom ERROR = new OtpErlangAtom("error");
	static final OtpErlangAtom OK = new OtpErlangAtom("ok");

	/**
	 * Blocks the calling thread, polling every 4 s, until the robot's current movement ends. A
	 * robot that has left, or is standing at a door or an exit, gets only an error reply.
	 * Otherwise the answer is computed now but queued behind an 80-unit advance and a TourneD
	 * quarter turn. Each bouge call moves one unit, so the caller hears the answer only after
	 * about 80 ticks.
	 */
	public boolean mur(int r, OtpMbox myMbox,OtpErlangPid from) {		
		while (!robot[r].mov.fin())
			try { Thread.sleep(4*1000); } catch (InterruptedException u) {}
		if (!robot[r].mov.fin() || robot[r].sortie || robot[r].estALaporte || robot[r].estALasortie) {
			robot[r].mov=new Mouvement.Suite(new Mouvement[]{new MessageErlang(myMbox,from,ERROR)});
			return false;
		}
		boolean res = aUnePorte(r);
		Mouvement messageBool = new MessageErlang(myMbox,from,new OtpErlangBoolean(res));
		Mouvement rotation = new Mouvement.TourneD(5);
		robot[r].mov=new Mouvement.Suite(new Mouvement[]{new Mouvement.Avance(80,1), rotation, messageBool});
		return res;
	}
	
	/**
	 * Requires an open wall on the robot's right and no door or exit state. It sets estALasortie
	 * if that wall is an outer exit and estALaporte otherwise; these flags are what later allow
	 * sort or franchit. It then advances 40, turns a TourneG quarter and replies ok.
	 */
	public boolean porte(int r, OtpMbox myMbox,OtpErlangPid from) {
		while (!robot[r].mov.fin())
			try { Thread.sleep(4*1000); } catch (InterruptedException u) {}
		if (!robot[r].mov.fin() || robot[r].sortie || !aUnePorte(r) || robot[r].estALaporte || robot[r].estALasortie) {
			robot[r].mov=new Mouvement.Suite(new Mouvement[]{new MessageErlang(myMbox,from,ERROR)});
			return false;
		}
		if (aUneSortie(r)) robot[r].estALasortie = true; else robot[r].estALaporte = true;
		Mouvement messageOk = new MessageErlang(myMbox,from,OK);
		Mouvement rotation = new Mouvement.TourneG(10);
		robot[r].mov=new Mouvement.Suite(new Mouvement[]{new Mouvement.Avance(40,1), rotation, messageOk});
		return true;
	}
	
	/**
	 * Valid only after porte has set estALaporte. It clears that flag, then moves 20, turns left,
	 * moves 40 and turns right again before replying ok, which carries the robot through the
	 * opening.
	 */
	public boolean franchit(int r, OtpMbox myMbox,OtpErlangPid from) {
		while (!robot[r].mov.fin())
			try { Thread.sleep(4*1000); } catch (InterruptedException u) {}
		if (!robot[r].mov.fin() || !robot[r].estALaporte) {
			robot[r].mov=new Mouvement.Suite(new Mouvement[]{new MessageErlang(myMbox,from,ERROR)});
			return false;
		}
		robot[r].estALaporte = false;
		Mouvement messageOk = new MessageErlang(myMbox,from,OK);
		Mouvement rotation = new Mouvement.TourneG(10);
		Mouvement rotation2= new Mouvement.TourneD(10);
		robot[r].mov=new Mouvement.Suite(new Mouvement[]{new Mouvement.Avance(20,1), rotation, new Mouvement.Avance(40,1), rotation2, messageOk});
		return true;
	}

	/**
	 * Valid only after porte has found an exit. Setting sortie makes mur and porte refuse this
	 * robot from then on; it moves 20 more before replying ok.
	 */
	public boolean sort(int r, OtpMbox myMbox,OtpErlangPid from) {
		while (!robot[r].mov.fin())
			try { Thread.sleep(4*1000); } catch (InterruptedException u) {}
		if (!robot[r].mov.fin() || !robot[r].estALasortie) {
			robot[r].mov=new Mouvement.Suite(new Mouvement[]{new MessageErlang(myMbox,from,ERROR)});
			return false;
		}
		robot[r].estALasortie = false;
		robot[r].sortie= true;
		Mouvement messageOk = new MessageErlang(myMbox,from,OK);
		robot[r].mov=new Mouvement.Suite(new Mouvement[]{new Mouvement.Avance(20,1), messageOk});
		return true;
	}
	

	/**
	 * Flips the led, which Vue draws as cyan when on. No reply is sent.
	 */
	public void led(int r) {
		robot[r].led = !robot[r].led;
	}
	
	private void send(OtpMbox myMbox,OtpErlangPid from,boolean val) {
		myMbox.send(from,new OtpErlangBoolean(val));
	}
	
	/**
	 * A one-step Mouvement: its first bouge sends {robotlab, message} to the waiting caller and
	 * finishes. A Suite ending with it therefore replies exactly when the earlier steps are done.
	 */
	private static class MessageErlang implements Mouvement {

		boolean fin = false;
		
		OtpMbox myMbox;
		OtpErlangPid from;
		OtpErlangObject message;
		
		public MessageErlang(OtpMbox myMbox,OtpErlangPid from,OtpErlangObject message) {
			this.myMbox=myMbox;
			this.from=from;
			this.message=message;
		}
		
		public void bouge(Robot.Position pos) {
			OtpErlangObject[] reply = new OtpErlangObject[2];
		    reply[0] = Main.SIGNATURE;
		    reply[1] = message;
		    myMbox.send(from,new OtpErlangTuple(reply));
		    fin=true;
		}

		@Override
		public boolean fin() {
			return fin;
		}
		
	}
}
