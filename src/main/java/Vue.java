/*
 * Draws the maze and its robots. paint scales a 300x300-unit space to the panel and draws every
 * wall from Labyrinthe.porte, leaving a gap where the wall is open. It then draws each present
 * robot at its position and heading. The shared Labyrinthe is read on each repaint, so the picture
 * shows whatever state the robots are in at that moment.
 */
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.AffineTransform;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;

import javax.swing.JPanel;

public class Vue extends JPanel{

	Labyrinthe labyrinthe;
	
	public Vue(Labyrinthe labyrinthe) {
		this.labyrinthe = labyrinthe;
	}
	
	public void paint(Graphics g) {
		super.paint(g);

		Graphics2D g2 = (Graphics2D)g;

		// mettre mon origine (0,0) a la marge en haut a gauche, le labyrinthe faisant 300 x 300 unites

		double MARGE = 5;

		// Gives pixels per unit; for example, a 550-pixel-wide panel gives (550-10)/300 = 1.8. X
		// and Y scale separately, so a panel that is not square stretches the maze.
		double unitX = (getWidth() - 2 * MARGE) / 300;
		double unitY = (getHeight() - 2 * MARGE) / 300;

		AffineTransform at = new AffineTransform(unitX, 0.0, 0.0, unitY, MARGE, MARGE);
		g2.transform(at);

		this.dessineMur(g2);    
		for (int i=0;i<labyrinthe.robot.length;i++) if (labyrinthe.robot[i]!=null) dessineRobot(g2,labyrinthe.robot[i],i);
	}

	private void dessineMur(Graphics2D g2) {
		g2.setPaint(Color.black);
		Stroke stroke=new BasicStroke(2.0f);
		g2.setStroke(stroke);
		// Vertical walls: entry i lies on column line i/3 at row i%3; for example, i=10 is at
		// x=300, y=100, the middle of the east side. An open wall is drawn as two 30-unit stubs
		// with a 40-unit gap between them.
		boolean[] porte = labyrinthe.porte[1];
		for (int i=0;i<porte.length;i++) {
			int x = (i/3) * Labyrinthe.TAILLE;
			int y = (i%3) * Labyrinthe.TAILLE;
			if (porte[i]) {
				g2.draw(new Line2D.Double(x, y , x, y + 30));
				g2.draw(new Line2D.Double(x, y + 70 , x, y + Labyrinthe.TAILLE));
			} else
				g2.draw(new Line2D.Double(x, y, x, y + Labyrinthe.TAILLE));
		}
		// Horizontal walls: entry i lies at column i%3 on row line i/3.
		porte = labyrinthe.porte[0];
		for (int i=0;i<porte.length;i++) {
			int x = (i%3) * Labyrinthe.TAILLE;
			int y = (i/3) * Labyrinthe.TAILLE;
			if (porte[i]) {
				g2.draw(new Line2D.Double(x, y , x + 30, y));
				g2.draw(new Line2D.Double(x + 70, y , x + Labyrinthe.TAILLE, y));
			} else
				g2.draw(new Line2D.Double(x, y, x + Labyrinthe.TAILLE, y));
		}
	}
	
	private static Rectangle2D.Double DESSINROBOT = new Rectangle2D.Double(0,0,6,5);
	private static Color ALLUME = Color.cyan;
	private static Color ETEINT = Color.lightGray;

	/**
	 * Moves the origin to the robot and rotates it to the heading, then draws a 6x5 outline and
	 * the robot's 1-based number. Both transforms are then undone in reverse order, so the next
	 * robot starts from the maze transform.
	 */
	private void dessineRobot(Graphics2D g2,Robot robot,int numero) {
		g2.translate(robot.pos.x, robot.pos.y);
		g2.rotate(robot.pos.angle*Math.PI/180);		
		g2.setPaint(robot.led?ALLUME:ETEINT);
		g2.draw(DESSINROBOT);
		g2.setPaint(Color.black);
		g2.setFont(new Font("Tahoma", Font.PLAIN, 8));
		g2.drawString((numero+1)+"", -5, 0);
		g2.rotate(-robot.pos.angle*Math.PI/180);		
		g2.translate(-robot.pos.x, -robot.pos.y);
	}
	 
}
