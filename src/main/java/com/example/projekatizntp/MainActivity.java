/*
 * Lets the user build a triangle on a screen-sized bitmap shown in an ImageView and overlay its
 * circumcircle, orthocenter, centroid and incircle. In three-point mode each tap adds a vertex. In
 * two-point mode two taps add vertices and the third is computed as the apex of an equilateral
 * triangle. Menu items flip the overlay flags, and proveriIscrtavanje redraws whichever are set
 * once the triangle is complete and on every drag. All drawing goes through the shared canvas and
 * paint, and iv.invalidate() makes it visible.
 */
package com.example.projekatizntp;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ToggleButton;

import java.util.ArrayList;

public class MainActivity extends AppCompatActivity implements View.OnTouchListener {


    /**
     * Pixel height of the theme's action bar size, resolved in onCreate; stays 0 if the attribute
     * does not resolve.
     */
    int actionBarHeight;

    //Trouglovi
    ArrayList<Point> tacka = new ArrayList<>();
    int Zadatak;

    //Canvas za crtanje
    ImageView iv;
    /**
     * Backing store for canvas and the image in iv; drawing into it shows only after
     * iv.invalidate().
     */
    Bitmap bitmap;
    /**
     * Shared by every draw helper, so color, style and stroke width carry over between calls
     * unless a helper sets them.
     */
    Paint paint;
    Canvas canvas;


    //Koordinate dodira
    float downx, downy, movex, movey, upx, upy;

    //Boolean se postavlja na true kada korisnik zadaje njegov zadatak.
    boolean isTacke3;
    /**
     * Input mode; the toggle listener always leaves exactly one of isTacke3 and isTacke2 true.
     */
    boolean isTacke2 ;
    /**
     * Overlay flags set by the menu and read by proveriIscrtavanje on every redraw.
     */
    boolean isOpisan ;
    boolean isUpisan ;
    boolean isTeziste ;
    boolean isOrtocentar ;

    /**
     * Needs three points in tacka; each label is drawn at its vertex's own coordinates.
     */
    private void oznaciTacke(){
        drawText("v1", tacka.get(0));
        drawText("v2", tacka.get(1));
        drawText("v3", tacka.get(2));
    }

    private void drawText(String text, Point p){
        canvas.drawText(text, p.x, p.y, paint);
    }

    /**
     * The radius is truncated to int, so 1.7 draws a 1 px circle; any exception from the draw is
     * swallowed and the circle is skipped.
     */
    private void drawCircle(Point p, double r, int color){
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        try{
            canvas.drawCircle(p.x, p.y, (int)r, paint);
        }
        catch (Exception e){
        }
    }

    /**
     * Restores the color to black but leaves the stroke width as set.
     */
    private void drawLine(Point s, Point e, int color, int width){
        paint.setColor(color);
        paint.setStrokeWidth(width);
        canvas.drawLine(s.x, s.y, e.x, e.y, paint);
        paint.setColor(Color.BLACK);
    }

    private void nacrtajTrougao() {
        drawLine(tacka.get(0), tacka.get(1), Color.BLACK,3);
        drawLine(tacka.get(1), tacka.get(2), Color.BLACK,3);
        drawLine(tacka.get(2), tacka.get(0), Color.BLACK,3);

    }
    /**
     * Each overlay reads tacka 0..2, so this must run only with a complete triangle, as all
     * callers ensure.
     */
    private void proveriIscrtavanje(){
        if(isOpisan)
            drawCircumcircle();
        if(isOrtocentar)
            drawOrthocenter();
        if(isTeziste)
            drawCentroid();
        if(isUpisan)
            drawIncircle();
    }



    /**
     * A down event adds vertices until the triangle is complete, and a move event drags an
     * existing vertex.
     */
    @Override
    public boolean onTouch(View v, MotionEvent me) {

        switch(me.getAction()){
            case MotionEvent.ACTION_DOWN:
                downx = me.getX();
                downy = me.getY();

                Log.i("ACTION DOWN", "TOUCHED");

                // Taps after the third add nothing but still redraw the triangle, labels and
                // overlays over the current canvas.
                if(isTacke3 && !isTacke2) {
                    if (tacka.size()<3) {
                        tacka.add(new Point((int) downx, (int) downy));
                        drawCircle(tacka.get(tacka.size()-1), 2, Color.BLACK);
                    }
                    if(tacka.size() == 3) {
                        nacrtajTrougao();
                        oznaciTacke();
                        proveriIscrtavanje();
                    }

                }else if(!isTacke3 && isTacke2){
                    if(tacka.size()<2){
                        tacka.add(new Point((int) downx, (int) downy));
                        drawCircle(tacka.get(tacka.size()-  1), 2, Color.BLACK);
                    }
                    if(tacka.size() == 2){
                        //Treca tacka jednakostranicnog trougla nad dve zadate
                        Point p = new Point((int)(tacka.get(0).x + tacka.get(1).x - (float)Math.sqrt(3)*(tacka.get(0).y -tacka.get(1).y))/2, (int)(tacka.get(0).y + tacka.get(1).y - (float)Math.sqrt(3)*(tacka.get(1).x - tacka.get(0).x))/2);
                        tacka.add(p);
                        oznaciTacke();
                        drawCircle(tacka.get(tacka.size()-  1), 2, Color.BLACK);
                        nacrtajTrougao();
                        proveriIscrtavanje();
                    }
                }


                break;
            // Dragging only works once all three vertices exist.
            case MotionEvent.ACTION_MOVE:
                movex = me.getX();
                movey = me.getY();
                if(tacka.size()==3){
                    for(int i=0; i<3; i++){
                        Point p = tacka.get(i);
                        // A move within 70 px of a vertex on both axes grabs it; the first vertex
                        // in index order wins.
                        if(movex> p.x-70 && movex< p.x + 70 && movey> p.y-70 && movey< p.y + 70){
                            // The whole bitmap is wiped before redrawing, so the small tap dots
                            // are not redrawn after a drag.
                            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                            tacka.set(i, new Point((int)movex, (int)movey));

                            nacrtajTrougao();
                            break;
                        }
                    }
                    // Runs on every move event, even when no vertex was hit and the canvas was not
                    // cleared.
                    proveriIscrtavanje();
                    oznaciTacke();
                }

                break;
        }

        // Returning true consumes the down event so that later move events keep arriving.
        iv.invalidate();
        return true;
    }

    public boolean onCreateOptionsMenu(Menu menu){
        MenuInflater menuinflater = getMenuInflater();
        menuinflater.inflate(R.menu.main_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }


    /**
     * Called when the flag is switched on; with fewer than three points nothing is drawn now, and
     * the circle appears once the triangle is completed.
     */
    private void opisanKrug() {
        if(tacka.size() == 3) {
            nacrtajTrougao();
            drawCircumcircle();
            oznaciTacke();

            iv.invalidate();
        }
    }

    /**
     * Computed in double, so a vertical line yields an infinite or NaN slope rather than an
     * exception.
     */
    private double getSlopeOfLine(Linija l) {
        return ((l.end.y - l.start.y)/(double)(l.end.x - l.start.x));
    }

    /**
     * y-intercept n = (x2·y1 − x1·y2)/(x2 − x1). Example: (0,2),(2,4) gives (4 − 0)/2 = 2, so with
     * slope 1 the line is y = x + 2.
     */
    private double getYPart(Linija l) {
        return ((l.end.x*l.start.y - l.start.x*l.end.y)/(double)(l.end.x-l.start.x));
    }

    /**
     * Solves k1·x + n1 = k2·x + n2. For parallel lines k1 == k2, so the result is infinite or NaN,
     * which the int cast turns into an extreme value or 0. A vertical line is met at its own x.
     */
    private Point getLineIntersection(Linija l, Linija l2) {
        double k1 = getSlopeOfLine(l);
        double n1 = getYPart(l);
        double k2 = getSlopeOfLine(l2);
        double n2 = getYPart(l2);
        if (l.start.x == l.end.x) return new Point(l.start.x, (int) (k2 * l.start.x + n2));
        if (l2.start.x == l2.end.x) return new Point(l2.start.x, (int) (k1 * l2.start.x + n1));
        // Example: y = x through (0,0),(1,1) and y = −x + 4 through (0,4),(4,0) give x = 4/2 = 2,
        // y = 2.
        return new Point((int) ((n2 - n1) / (k1-k2)), (int) (k1*(n2 - n1)/(k1-k2) + n1)) ;
    }

    /**
     * Slope -1/k through p. The second point is placed 100 px to the right of p only to fix the
     * direction, or 100 px below p where l is horizontal and the perpendicular vertical.
     */
    private Linija getPerpendicularLine(Linija l, Point p){
        if (l.start.y == l.end.y) return new Linija(p, new Point(p.x, p.y + 100));
        // A vertical l has an infinite slope, so k becomes -0.0 and the result is horizontal, as
        // needed.
        double k = (-1)/ getSlopeOfLine(l);
        double n = p.y - k*p.x;
        // The second point's y is truncated to int, so the direction is only approximately
        // perpendicular.
        Point np = new Point(p.x + 100,(int)(k*(p.x+100)+n));
        return new Linija(p, np);
    }
    /**
     * Intersects the perpendicular bisectors of AB and BC, with integer-truncated midpoints.
     * Example: a=(0,0), b=(4,0), c=(0,4) gives x = 2 from AB and y = x from BC, so the center is
     * (2,2).
     */
    private Point getCircumcenter(){
        Point a = tacka.get(0);
        Point b = tacka.get(1);
        Point c = tacka.get(2);

        Point AB = new Point( (a.x+b.x)/2, (a.y+b.y)/2 );
        Point BC = new Point( (b.x+c.x)/2, (b.y+c.y)/2 );

        Linija AB_p = getPerpendicularLine(new Linija(a,b), AB);
        Linija BC_p = getPerpendicularLine(new Linija(b,c),BC);

        return getLineIntersection(AB_p,BC_p);
    }


    private void drawCircumcircle() {
        Point A = tacka.get(0);
        Point B = tacka.get(1);
        Point C = tacka.get(2);

        double AB = Math.sqrt(Math.pow(A.x - B.x, 2) + Math.pow(A.y - B.y, 2));
        double BC = Math.sqrt(Math.pow(B.x - C.x, 2) + Math.pow(B.y - C.y, 2));
        double CA = Math.sqrt(Math.pow(C.x - A.x, 2) + Math.pow(C.y - A.y, 2));


        double k1 = ( AB + BC + CA ), k2 = ( AB + BC - CA ), k3 = ( BC + CA - AB ), k4 = ( CA + AB - BC );

        // R = abc / √((a+b+c)(a+b−c)(b+c−a)(c+a−b)). For the (0,0),(4,0),(0,4) triangle the
        // product is 1024, so R = 90.51/32 ≈ 2.83. Collinear points make the product 0 and the
        // radius infinite.
        double k = ((AB * BC * CA) / Math.sqrt( k1 * k3 * k4 * k2 ));

        Point c = getCircumcenter();
        drawCircle(c,  k, Color.BLUE);
    }

    private void upisanKrug() {
        if(tacka.size() == 3) {
            nacrtajTrougao();
            drawIncircle();
            oznaciTacke();

            iv.invalidate();
        }
    }

    /**
     * The incenter is the vertex average weighted by opposite side lengths, and r is the Heron
     * area divided by s. Example: A=(0,0), B=(4,0), C=(0,3) gives a=5, b=3, c=4, center (12/12,
     * 12/12) = (1,1), s=6, area 6 and r=1.
     */
    private void drawIncircle(){
        Point A = tacka.get(0);
        Point B = tacka.get(1);
        Point C = tacka.get(2);

        double a,b,c;
        a = Math.sqrt(Math.pow(B.x - C.x, 2) + Math.pow(B.y - C.y, 2));
        b = Math.sqrt(Math.pow(C.x - A.x, 2) + Math.pow(C.y - A.y, 2));
        c = Math.sqrt(Math.pow(A.x - B.x, 2) + Math.pow(A.y - B.y, 2));


        Point p = new Point();

        p.x = (int) ((A.x * a + B.x * b + C.x * c) / (a + b + c));
        p.y = (int) ((A.y * a + B.y * b + C.y * c) / (a + b + c));

        double s = (a+b+c)/2;
        double r = Math.sqrt(s*(s-a) * (s-b) * (s-c))/s;

        drawCircle(p, r, Color.BLUE);
    }

    private void teziste() {
        if(tacka.size() == 3) {
            nacrtajTrougao();
            drawCentroid();
            oznaciTacke();

            iv.invalidate();
        }
    }

    private void drawCentroid() {
        Point a = tacka.get(0);
        Point b = tacka.get(1);
        Point c = tacka.get(2);

        // Here A, B and C are midpoints of ab, bc and ac, not vertices.
        Point A = new Point( (a.x+b.x)/2, (a.y+b.y)/2 );
        Point B = new Point( (b.x+c.x)/2, (b.y+c.y)/2 );
        Point C = new Point( (a.x+c.x)/2, (a.y+c.y)/2 );

        // The centroid is where the medians from c and from a cross. Example: a=(0,0), b=(6,0),
        // c=(0,6) gives y = −2x + 6 and y = x, which meet at (2,2).
        Point T = getLineIntersection(new Linija(A,c), new Linija(B, a));
        drawText("Teziste", T);
        drawCircle(T, 1.7, Color.BLACK);
        drawLine(A, c, Color.LTGRAY, 2);
        drawLine(B, a, Color.LTGRAY, 2);
        drawLine(C, b, Color.LTGRAY, 2);
    }

    private void ortocentar() {
        if(tacka.size() == 3) {
            nacrtajTrougao();
            drawOrthocenter();
            oznaciTacke();

            iv.invalidate();
        }
    }

    /**
     * Closed-form orthocenter in long arithmetic, as the cubic terms outgrow int on a large screen.
     * Both coordinates are truncated toward zero by the integer division.
     */
    private void drawOrthocenter() {
        Point A = tacka.get(0);
        Point B = tacka.get(1);
        Point C = tacka.get(2);

        long a,b,c,k,l,m;
        a = A.x;
        b = B.x;
        c = C.x;
        k = A.y;
        l = B.y;
        m = C.y;

        int x, y;

        // Equals a(l−m) + b(m−k) + c(k−l), twice the signed area of the triangle.
        long denominator = a * l - a * m - b * k + b * m + c * k - c * l;

        //Kolinearne tacke daju deljenje nulom
        try {
            x = (int) (-(a * b * k - a * b * l - a * c * k + a * c * m + b * c * l
                    - b * c * m + k * k * l - k * k * m - k * l * l
                    + k * m * m + l * l * m - l * m * m) / denominator);

            y = (int) ((a * a * b - a * a * c - a * b * b + a * c * c + a * k * l
                    - a * k * m + b * b * c - b * c * c - b * k * l
                    + b * l * m + c * k * m - c * l * m) / denominator);
        } catch (Exception e){
            // Collinear points make the integer division throw ArithmeticException, so the marker
            // falls back to (0,0).
            x = y = 0;
        }
        // Example: A=(0,0), B=(4,0), C=(0,4) gives denominator 16 and both numerators 0, so h =
        // (0,0), the right-angle vertex.
        Point h = new Point(x, y);

        // Segments run from each vertex to h; for an obtuse triangle h lies outside it.
        drawLine(tacka.get(0), h, Color.RED, 1);
        drawLine(tacka.get(1), h, Color.RED, 1);
        drawLine(tacka.get(2), h, Color.RED, 1);
        drawText("Ortocentar", h);
        drawCircle(h,1.7, Color.BLACK);
    }



    /**
     * Each case flips its flag and check mark, and switching on draws at once if the triangle is
     * complete. Switching off only clears the flag, so the overlay stays on the bitmap until a
     * drag or the toggle clears it. Unknown ids return false.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch(item.getItemId()){

            case R.id.opisani:{
                if(isOpisan){
                    isOpisan = false;
                    item.setChecked(false);
                    break;
                }else {
                    isOpisan = true;
                    opisanKrug();
                    item.setChecked(true);
                    break;
                }
            }
            case R.id.ortocentar:{
                if(isOrtocentar){
                    isOrtocentar = false;
                    item.setChecked(false);
                    break;
                }else{
                    isOrtocentar = true;
                    ortocentar();
                    item.setChecked(true);
                    break;
                }
            }
            case R.id.teziste:{
                if(isTeziste){
                    isTeziste = false;
                    item.setChecked(false);
                    break;
                }else{
                    isTeziste = true;
                    teziste();
                    item.setChecked(true);
                    break;
                }
            }
            case R.id.upisani:{
                if(isUpisan){
                    isUpisan = false;
                    item.setChecked(false);
                    break;
                }else {
                    isUpisan = true;
                    upisanKrug();
                    item.setChecked(true);
                    break;
                }
            }
            default:{
                return false;
            }

        }
        return true;
    }

    /**
     * Full display size in pixels from system resources, used to size the bitmap.
     */
    public static int getScreenWidth() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
    public static int getScreenHeight() {
        return Resources.getSystem().getDisplayMetrics().heightPixels;
    }

    /**
     * Suppresses the lint warning for a touch listener that never calls performClick.
     */
    @SuppressLint("ClickableViewAccessibility")

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        //Canvas init
        iv = findViewById(R.id.imageView1);
        // Touch coordinates are used directly as bitmap pixels, with no mapping between view and
        // bitmap.
        bitmap = Bitmap.createBitmap(getScreenWidth(), getScreenHeight(), Bitmap.Config.ARGB_8888);
        canvas = new Canvas(bitmap);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        iv.setImageBitmap(bitmap);
        iv.setOnTouchListener(this);

        // The listener fires only on a change, so the starting mode is set here.
        isTacke3 = true;
        isOpisan = false;
        isUpisan = false;
        isTeziste = false;
        isOrtocentar = false;

        final ToggleButton toggleButton = findViewById(R.id.toggleButton);
        // Switching mode discards all points and wipes the bitmap, but keeps the overlay flags.
        toggleButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    isTacke3 = true;
                    isTacke2 = false;
                }
                else {
                    isTacke2 = true;
                    isTacke3 = false;
                }
                tacka.clear();
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                iv.invalidate();
            }
        });
        // Text size in pixels for the vertex and point labels.
        paint.setTextSize(42);

        TypedValue tv = new TypedValue();
        if (getTheme().resolveAttribute(R.attr.actionBarSize, tv, true))
        {
            actionBarHeight = TypedValue.complexToDimensionPixelSize(tv.data,getResources().getDisplayMetrics());
        }

    }
}
