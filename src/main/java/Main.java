/*
 * Starts the robot maze. It builds a Labyrinthe, optionally from command-line arguments, shows it
 * in a Cadre, and lets a 20 ms Swing Timer advance and repaint it. The main thread then serves an
 * Erlang node named robotlab with mailbox mail, reading tuples {Pid, Command, ...} and turning
 * each into a Labyrinthe call. For m, p, f and s, the {robotlab, Reply} answer is sent later by
 * the robot's own movement, not by this loop. Command q ends the loop and exits.
 */
import com.ericsson.otp.erlang.OtpErlangAtom;
import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangPid;
import com.ericsson.otp.erlang.OtpErlangString;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpMbox;
import com.ericsson.otp.erlang.OtpNode;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Timer;

public class Main {

	static final OtpErlangAtom SIGNATURE = new OtpErlangAtom("robotlab");

	public static void main(String[] args) throws Exception {

		// 1 creer le labyrinthe
		Labyrinthe labyrinthe = new Labyrinthe();
		// The optional arguments are an exit number and a 12-character wall string where '1' means
		// open, for example 4 101111111110. If the number does not parse, the default maze is
		// kept; the robots stay as built either way.
		if (args.length == 2 && args[1].length() == 12) {
			try {

				int sortie = Integer.parseInt(args[0]);
				boolean[] portes = new boolean[12];
				for (int i = 0; i < 12; i++)
					portes[i] = args[1].charAt(i) == '1';
				labyrinthe.initLabyrinthe(sortie, portes);
			} catch (Exception e) {		
			}
		}

		Cadre cadre = new Cadre(labyrinthe);
		cadre.setVisible(true);

		// This runs on the Swing event thread, so bouge here runs at the same time as the command
		// handling on the main thread, and both change the same robots.
		Timer timer = new Timer(20, new ActionListener() {
			public void actionPerformed(ActionEvent actionEvent) {
				labyrinthe.bouge();
				cadre.repaint();
			}
		});

		timer.start();

		// Uses node name robotlab and cookie ROBOT; Erlang peers must use the same cookie to
		// connect.
		OtpNode myNode = new OtpNode("robotlab", "ROBOT");
		OtpMbox myMbox = myNode.createMbox("mail");

		boolean ok = true;
		while (ok) {
			// traiter les messages sous la forme {From, Commande, ...}
			OtpErlangObject myObject = myMbox.receive();
			if (!(myObject instanceof OtpErlangTuple))
				continue;
			OtpErlangTuple myMsg = (OtpErlangTuple) myObject;
			if (!(myMsg.elementAt(0) instanceof OtpErlangPid) || !(myMsg.elementAt(1) instanceof OtpErlangString))
				continue;
			OtpErlangPid from = (OtpErlangPid) myMsg.elementAt(0);

			String command = ((OtpErlangString) myMsg.elementAt(1)).stringValue();
			// { quitter }
			if (command.equals("q")) {
				ok = false;
			// { réinitialiser robots }
			} else if (command.equals("r")) {
				labyrinthe.resetRobot();
			// { m | p | f | s | l, robot }
			} else if (myMsg.arity() == 3) {
				if (!(myMsg.elementAt(2) instanceof OtpErlangLong))
					continue;
				long numero = ((OtpErlangLong) myMsg.elementAt(2)).longValue();
				if (numero < 1 || numero > labyrinthe.robot.length || labyrinthe.robot[(int) numero - 1] == null) {
					if (!command.equals("l")) {
						OtpErlangObject[] reply = new OtpErlangObject[2];
						reply[0] = SIGNATURE;
						reply[1] = new OtpErlangAtom("error");
						myMbox.send(from, new OtpErlangTuple(reply));
					}
					continue;
				}
				// Converts to the 0-based slot used by Labyrinthe.
				int r = (int) numero;
				r--;
				if (command.equals("m")) {
					// These calls can block for seconds while the robot finishes its previous
					// movement, which holds up every later message.
					labyrinthe.mur(r, myMbox, from);
				} else if (command.equals("p")) {
					labyrinthe.porte(r, myMbox, from);
				} else if (command.equals("f")) {
					labyrinthe.franchit(r, myMbox, from);
				} else if (command.equals("s")) {
					labyrinthe.sort(r, myMbox, from);
				} else if (command.equals("l")) {
					labyrinthe.led(r);
				}
			} else if (myMsg.arity() == 5 && command.equals("b")) {
				boolean correct = true;
				try {
					int sortie = ((OtpErlangLong) myMsg.elementAt(2)).intValue();
					String chainePorte = ((OtpErlangString) myMsg.elementAt(3)).stringValue();
					String chaineRobot = ((OtpErlangString) myMsg.elementAt(4)).stringValue();
					boolean[] portes = new boolean[12];
					for (int i = 0; i < 12; i++)
						portes[i] = chainePorte.charAt(i) == '1';
					int[] robot = new int[chaineRobot.length()];
					for (int i = 0; i < robot.length; i++)
						robot[i] = chaineRobot.charAt(i) - '0';
					labyrinthe.initLabyrinthe(sortie, portes, robot);
				} catch (Exception e) {
					correct = false;
				}
				OtpErlangObject[] reply = new OtpErlangObject[2];
				reply[0] = SIGNATURE;
				reply[1] = correct ? new OtpErlangAtom("ok") : new OtpErlangAtom("error");
				myMbox.send(from, new OtpErlangTuple(reply));
			}
		}

		// Reached only after q; exiting also closes the window.
		timer.stop();
		System.exit(0);
	}
}
