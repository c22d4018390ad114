import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.awt.Color;
import java.awt.image.BufferedImage;

import org.junit.Test;

public class LabyrintheTest {

	static boolean[] seule(int porte) {
		boolean[] portes = new boolean[12];
		if (porte >= 0)
			portes[porte] = true;
		return portes;
	}

	static Labyrinthe avecRobot(int sortie, boolean[] portes, int x, int y, int angle) {
		Labyrinthe labyrinthe = new Labyrinthe(sortie, portes, new int[] { 0 });
		labyrinthe.robot[0] = new Robot(x, y, angle);
		return labyrinthe;
	}

	@Test
	public void aUnePorteLitLeMurADroiteDuCap() {
		// coins de la case centrale: cap 90 longe l'ouest (porte 5), 0 le sud (8), 270 l'est (6), 180 le nord (3)
		int[][] coins = { { 110, 110, 90, 5 }, { 110, 190, 0, 8 }, { 190, 190, 270, 6 }, { 190, 110, 180, 3 } };
		for (int[] coin : coins)
			for (int[] autre : coins) {
				Labyrinthe labyrinthe = avecRobot(-1, seule(autre[3]), coin[0], coin[1], coin[2]);
				assertEquals("cap " + coin[2] + ", porte " + autre[3], coin == autre, labyrinthe.aUnePorte(0));
				assertEquals(false, labyrinthe.aUneSortie(0));
			}
	}

	@Test
	public void aUneSortieNeLitQueLeBord() {
		// sortie 1 au nord, 4 a l'est, 7 au sud, 10 a l'ouest, chacune au milieu de son cote
		int[][] sorties = { { 1, 190, 10, 180 }, { 4, 290, 190, 270 }, { 7, 110, 290, 0 }, { 10, 10, 110, 90 } };
		for (int[] s : sorties)
			for (int[] autre : sorties) {
				Labyrinthe labyrinthe = avecRobot(autre[0], seule(-1), s[1], s[2], s[3]);
				assertEquals("sortie " + autre[0], s == autre, labyrinthe.aUneSortie(0));
				assertEquals(s == autre, labyrinthe.aUnePorte(0));
			}
	}

	@Test
	public void initLabyrinthePlaceSortieEtPortes() {
		// sorties numerotees dans le sens horaire depuis le coin nord-ouest
		int[][] bord = { { 0, 0 }, { 0, 1 }, { 0, 2 }, { 1, 9 }, { 1, 10 }, { 1, 11 }, { 0, 11 }, { 0, 10 }, { 0, 9 }, { 1, 2 }, { 1, 1 }, { 1, 0 } };
		// portes interieures ligne par ligne: verticales de la rangee, puis horizontales dessous
		int[][] interieur = { { 1, 3 }, { 1, 6 }, { 0, 3 }, { 0, 4 }, { 0, 5 }, { 1, 4 }, { 1, 7 }, { 0, 6 }, { 0, 7 }, { 0, 8 }, { 1, 5 }, { 1, 8 } };
		for (int k = 0; k < 12; k++) {
			assertSeuleOuverte(new Labyrinthe(k, seule(-1)), bord[k]);
			assertSeuleOuverte(new Labyrinthe(-1, seule(k)), interieur[k]);
		}
		assertSeuleOuverte(new Labyrinthe(12, seule(-1)), null);
	}

	static void assertSeuleOuverte(Labyrinthe labyrinthe, int[] ouverte) {
		for (int d = 0; d < 2; d++)
			for (int i = 0; i < 12; i++)
				assertEquals(d + "," + i, ouverte != null && ouverte[0] == d && ouverte[1] == i, labyrinthe.porte[d][i]);
	}

	@Test
	public void vueDessineMursEtPortes() {
		Vue vue = new Vue(new Labyrinthe());
		vue.setSize(310, 310);
		BufferedImage image = new BufferedImage(310, 310, BufferedImage.TYPE_INT_RGB);
		vue.paint(image.getGraphics());
		int noir = Color.black.getRGB();
		// unite 1 pixel, origine en (5,5)
		assertEquals(noir, image.getRGB(5, 55)); // ouest de la case 0, ferme
		assertEquals(noir, image.getRGB(205, 255)); // porte interieure 11, fermee
		assertEquals(noir, image.getRGB(115, 5)); // mur nord de part et d'autre de la sortie
		assertNotEquals(noir, image.getRGB(155, 5)); // sortie 1
		assertNotEquals(noir, image.getRGB(105, 55)); // porte interieure 0
	}
}
