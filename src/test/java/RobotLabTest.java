/*
 * Starts Main as a separate JVM, waits until node robotlab answers a ping, then drives it through
 * the mailbox and checks each reply's text. The static node is shared by all tests, while the
 * child process and the mailbox are replaced by demarre at the start of each test. demarre must
 * run before envoie, reponse, robot or construit, since they all use its mailbox. arrete then
 * kills the child so the next test can start a fresh one.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.ericsson.otp.erlang.OtpErlangLong;
import com.ericsson.otp.erlang.OtpErlangObject;
import com.ericsson.otp.erlang.OtpErlangString;
import com.ericsson.otp.erlang.OtpErlangTuple;
import com.ericsson.otp.erlang.OtpMbox;
import com.ericsson.otp.erlang.OtpNode;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Scanner;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Starts Main as its users do (epmd running, under the DISPLAY that xvfb-run gives) and plays the
 * Erlang peer with JInterface: tuples to mailbox mail of node robotlab, replies {robotlab, Reply}.
 */
public class RobotLabTest {

	/**
	 * Created once in creerPair with node name testeur and cookie ROBOT.
	 */
	static OtpNode pair;
	Process main;
	OtpMbox boite;

	@BeforeClass
	public static void creerPair() throws Exception {
		pair = new OtpNode("testeur", "ROBOT");
	}

	void demarre(String... args) throws Exception {
		List<String> commande = new ArrayList<>(Arrays.asList(System.getProperty("java.home") + "/bin/java",
				"-cp", "target/classes" + File.pathSeparator + "/usr/share/java/OtpErlang.jar", "Main"));
		commande.addAll(Arrays.asList(args));
		// inheritIO sends the child's output to the test's own console.
		main = new ProcessBuilder(commande).inheritIO().start();
		boite = pair.createMbox();
		// Each ping waits up to 500 ms, then 250 ms of sleep, for at most 60 retries (about 45 s),
		// and fails early if the child has exited.
		for (int i = 0; !pair.ping("robotlab", 500); i++) {
			assertTrue("robotlab ne repond pas", i < 60 && main.isAlive());
			Thread.sleep(250);
		}
	}

	@After
	public void arrete() throws Exception {
		// main stays null when a test fails before demarre; waitFor makes sure the old process is
		// gone before the next test.
		if (main != null)
			main.destroyForcibly().waitFor();
	}

	void envoie(OtpErlangObject... termes) {
		// The mailbox's own pid goes first so the reply comes back to boite, e.g. envoie("m", 1)
		// sends {pid, "m", 1}.
		OtpErlangObject[] message = new OtpErlangObject[termes.length + 1];
		message[0] = boite.self();
		System.arraycopy(termes, 0, message, 1, termes.length);
		boite.send("mail", "robotlab", new OtpErlangTuple(message));
	}

	String reponse() throws Exception {
		// receive returns null after 15 s without a message, which the next assertion turns into a
		// failure.
		OtpErlangTuple reponse = (OtpErlangTuple) boite.receive(15000);
		assertNotNull("pas de reponse", reponse);
		assertEquals(Main.SIGNATURE, reponse.elementAt(0));
		return reponse.elementAt(1).toString();
	}

	/**
	 * Sends one command to one robot and returns its reply; the overload below sends several
	 * commands to the same robot in order.
	 */
	String robot(String commande, int numero) throws Exception {
		envoie(new OtpErlangString(commande), new OtpErlangLong(numero));
		return reponse();
	}

	List<String> robot(int numero, String... commandes) throws Exception {
		List<String> reponses = new ArrayList<>();
		for (String commande : commandes)
			reponses.add(robot(commande, numero));
		return reponses;
	}

	String construit(int sortie, String portes, String robots) throws Exception {
		// The command b, then the exit number, a door string of 0/1 characters and a robot string.
		envoie(new OtpErlangString("b"), new OtpErlangLong(sortie), new OtpErlangString(portes), new OtpErlangString(robots));
		return reponse();
	}

	@Test
	public void demarreAvecLeLabyrintheParDefaut() throws Exception {
		demarre();
		Process fenetres = new ProcessBuilder("xwininfo", "-root", "-tree").start();
		// The \A delimiter reads the whole xwininfo output as one token.
		assertTrue(new Scanner(fenetres.getInputStream()).useDelimiter("\\A").next().contains("\"RobotLab\""));
		// robot 1 longe l'ouest ferme puis le sud, ouvert par defaut
		assertEquals(Arrays.asList("false", "true"), robot(1, "m", "m"));
		// Indexed by n - 1; slot 0 is unused because robot 1 is checked just above.
		String[] attendu = { null, "error", "false", "error", "error", "error", "false", "error", "error" };
		for (int n = 2; n <= 9; n++)
			assertEquals("robot " + n, attendu[n - 1], robot("m", n));
	}

	@Test
	public void demarreAvecSortieEtPortesEnArguments() throws Exception {
		demarre("11", "000000000000");
		assertEquals(Arrays.asList("true", "false"), robot(1, "m", "m"));
	}

	@Test
	public void murPorteFranchitSort() throws Exception {
		demarre();
		assertEquals(Arrays.asList("false", "true", "error", "ok", "error", "error", "ok", "true", "false", "ok", "error", "ok", "error"),
				robot(1, "m", "m", "f", "p", "m", "p", "f", "m", "m", "p", "f", "s", "m"));
	}

	int pixelsCyan() throws Exception {
		// Captures the whole screen and counts exact cyan pixels.
		BufferedImage ecran = new java.awt.Robot().createScreenCapture(new Rectangle(Toolkit.getDefaultToolkit().getScreenSize()));
		int n = 0;
		for (int x = 0; x < ecran.getWidth(); x++)
			for (int y = 0; y < ecran.getHeight(); y++)
				if (ecran.getRGB(x, y) == Color.cyan.getRGB())
					n++;
		return n;
	}

	@Test
	public void ledBasculeSansReponse() throws Exception {
		demarre();
		assertEquals(0, pixelsCyan());
		// l sends no reply, so the next message received belongs to m.
		envoie(new OtpErlangString("l"), new OtpErlangLong(1));
		// la premiere reponse est celle de m: l ne repond pas
		assertEquals("false", robot("m", 1));
		assertTrue(pixelsCyan() > 0);
	}

	@Test
	public void reinitialiseLesRobots() throws Exception {
		demarre();
		assertEquals(Arrays.asList("false", "true", "ok"), robot(1, "m", "m", "p"));
		envoie(new OtpErlangString("r"));
		assertEquals("false", robot("m", 1));
	}

	@Test
	public void construitUnNouveauLabyrinthe() throws Exception {
		demarre();
		assertEquals("ok", construit(5, "000001000000", "4"));
		assertEquals("error", robot("m", 1));
		assertEquals("true", robot("m", 5));
		assertEquals("error", construit(5, "1111", "4"));
		assertEquals("error", construit(5, "111111111111", "9"));
	}

	@Test
	public void robotAbsentOuHorsLimites() throws Exception {
		demarre();
		assertEquals("error", robot("m", 0));
		assertEquals("error", robot("p", 10));
		// None of these l commands may queue a reply, or the m below would read it instead of
		// false.
		for (int n : new int[] { 0, 2, 10 })
			envoie(new OtpErlangString("l"), new OtpErlangLong(n));
		assertEquals("false", robot("m", 1));
	}

	@Test
	public void quitte() throws Exception {
		demarre();
		envoie(new OtpErlangString("q"));
		// waitFor returns false if the child is still running after 5 s.
		assertTrue("le processus continue", main.waitFor(5, TimeUnit.SECONDS));
	}
}
