/*
 * Builds the application window: the constructor first sizes, places and titles the frame, then
 * adds a Vue panel that draws the given Labyrinthe to the content pane.
 */
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Toolkit;

import javax.swing.JFrame;

public class Cadre extends JFrame
{

    public Cadre(Labyrinthe labyrinthe)
    {
        creerLeCadre();
        creerLePanneau(labyrinthe);
    }		

    private void creerLeCadre()
    {
        setDefaultCloseOperation(EXIT_ON_CLOSE);

        Toolkit kit=Toolkit.getDefaultToolkit();
        Dimension dim=kit.getScreenSize();
        // The window is a square whose side is half the screen height, placed a quarter of the
        // screen width and height in from the top-left corner; for example, a 1920x1080 screen
        // gives 540x540 at (480,270).
        setSize(dim.height/2,dim.height/2);
        setLocation(dim.width/4, dim.height/4);
        setTitle("RobotLab");
    }

    private void creerLePanneau(Labyrinthe labyrinthe)
    {
        //2 creer l'objet de la vue et l'accrocher au conteneur
        Vue vue=new Vue(labyrinthe);
        Container gestionnairePanneau=getContentPane();
        gestionnairePanneau.add(vue);
    }
}
