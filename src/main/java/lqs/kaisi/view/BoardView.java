/*
 * Draws a grid of tile icons for a tile-matching board and updates the grid after a match.
 * calIconSize must run first: it picks the grid size from the screen shape, game mode and
 * Game_level, allocates map and sets iconSize, which picRes and loadBitmaps then use to rasterize
 * the icon set. Map cells hold icon indices, with 0 meaning empty, and the shift routines treat
 * rows and columns 1 to length-2 as the playable area. A path passed to drawLine is drawn once in
 * onDraw; its two end cells are then cleared and TidyMap shifts the remaining tiles by Move_mode
 * before the grid and selection are drawn.
 */
package lqs.kaisi.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.Log;

import data.Llk_Data;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import lqs.kaisi.explosionfield.ExplosionField;
import lqs.kaisi.kdlianliankan.vivo.R;
import lqs.kaisi.kdlianliankan.vivo.Welgame;

public class BoardView extends ExplosionField {
    protected static int Rock=19;
    protected int iconSize;//图片大小

    /**
     * Static, so shared by every BoardView; calIconSize overwrites both, and screenToindex
     * bounds-checks against them rather than against map.
     */
    protected static int xCount=10;//看情况修改
    protected static int yCount=10;//看情况修改

    /**
     * Set from outside this class; calIconSize reads it for the grid size and picRes reads it to
     * choose the icon set.
     */
    public static int Game_level;//游戏等级
    /**
     * Selects the shift rule in TidyMap, cases 1 to 12; any other value leaves the tiles where
     * they are after a match.
     */
    public static int  Move_mode;//移动方式

    /**
     * Replaced by calIconSize, so the board contents must be filled in after that call.
     */
    protected int[][] map=new int[xCount][yCount];//索引地图

    protected int iconCounts = 22;//图片数量

    /**
     * Slot 0 is never loaded, matching the empty-cell value 0; picRes fills slots 1 to 21, the
     * last index of this array.
     */
    protected Bitmap[] icons = new Bitmap[iconCounts];//图像资源

    /**
     * Set by drawLine, then consumed and reset to null by the next onDraw that sees at least two
     * points.
     */
    private Point[] path=null; //当前有效坐标路径
    protected List<Point> selected=new ArrayList<Point>();

    /**
     * Direction arguments for MovePoints, each naming the way it scans from the emptied cell
     * toward the edge.
     */
    public final static int s_Up=0;
    public final static int s_Down=1;
    public final static int s_Left=2;
    public final static int s_Right=3;

    private Llk_Data tubiao;

    public BoardView(Context context, AttributeSet attr) {
        super(context, attr);
    }

    /**
     * Builds a fresh Llk_Data and loads 18 icons from one of its picture sets into slots 1 to 18,
     * then three fixed drawables into slots 19 to 21. Set 5 is used up to Game_level 3; above that
     * any set may be picked at random. Needs iconSize from calIconSize, since loadBitmaps sizes
     * every bitmap by it.
     */
    public void picRes(){
        tubiao=new Llk_Data();
        int pic = 5;
        if (Game_level > 3){
            Random random = new Random();
            pic = random.nextInt(tubiao.llk_pic.length);//随机图片
        }

        for (int i =0;i<18;i++){
            // Stored at i+1 so slot 0 stays unused; each row of llk_pic must hold at least 18
            // entries.
            loadBitmaps(i+1,this.getResources().getDrawable(tubiao.llk_pic[pic][i]));
        }

        loadBitmaps(19,this.getResources().getDrawable(R.drawable.fruit_19));
        loadBitmaps(20,this.getResources().getDrawable(R.drawable.fruit_20));
        loadBitmaps(21,this.getResources().getDrawable(R.drawable.fruit_22));
    }

    /**
     * Integer division makes the tall branch need a height at least twice the width: 2400/1080
     * gives 2, while 1920/1080 gives 1. Level_mode is checked before Goal_mode, so it wins when
     * both are set. The context must be an Activity, or the cast throws ClassCastException.
     */
    public void calIconSize(){//计算图片大小 和大小显示方式
        DisplayMetrics dm=new DisplayMetrics();
        ((Activity) this.getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        if(dm.heightPixels/dm.widthPixels>=2){//宽小的屏幕
            if (Welgame.Level_mode){
                xCount=8;//x轴上图片数量
                yCount=12;
            }else if (Welgame.Goal_mode){
                xCount=8;//x轴上图片数量
                yCount=12;
            } else {
                // Game_level 1 gives 4 by 6, 2 gives 6 by 8, and every other value, 0 included,
                // gives 10 by 16.
                if (Game_level==1){
                    xCount=4;//x轴上图片数量
                    yCount=6;
                } else if (Game_level==2){
                    xCount=6;
                    yCount=8;
                } else {
                    xCount=10;
                    yCount=16;
                }
            }

        } else {
            if (Welgame.Level_mode){
                xCount=8;
                yCount=8;
            }else if (Welgame.Goal_mode){
                xCount=10;
                yCount=10;
            } else {
                // Levels 2 to 4 and any value below 1 land in the 6 by 6 case; 5 to 9 give 8 by 8,
                // and 10 and up give 10 by 10.
                if (Game_level == 1){
                    xCount=4;
                    yCount=4;
                } else if (Game_level < 5){
                    xCount=6;
                    yCount=6;
                }else if (Game_level < 10){
                    xCount=8;
                    yCount=8;
                }else {
                    xCount=10;
                    yCount=10;
                }
            }
        }
        // Reallocating discards the old board, and every cell starts at 0.
        map=new int[xCount][yCount];//索引地图
        // Icons span the width up to the integer remainder: 1080 pixels over 8 columns gives 135,
        // and over 10 columns gives 108.
        iconSize=dm.widthPixels/xCount;
    }

    /**
     * Rasterizes the drawable into a square bitmap of side iconSize and stores it at index, which
     * must be below 22. iconSize must already be positive, because Bitmap.createBitmap throws
     * IllegalArgumentException for a zero size. The drawable keeps the icon square as its bounds.
     */
    public void loadBitmaps(int index, Drawable drawable){
        Bitmap icon = Bitmap.createBitmap(iconSize, iconSize, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(icon);
        drawable.setBounds(0, 0, iconSize, iconSize);
        drawable.draw(canvas);
        icons[index] = icon;
    }

    /**
     * Order matters here: the match line is drawn first, then the match is applied to map, then
     * the board and the selection are drawn from the updated map, so the two matched icons are
     * already gone in this frame. Because path is reset here, the line shows only in the frame
     * that follows drawLine.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        //把画线和其他精灵画在同一块画布上
        if(path!=null&&path.length>=2){
            for(int i=0;i<path.length-1;i++){
                Paint paint=new Paint();
                paint.setColor(Color.CYAN);
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(2);
                // Each segment joins cell centres, the top-left corner plus half an icon: cell
                // (2,3) with iconSize 135 gives (337,472).
                Point pixel1=indextoScreen(path[i].x,path[i].y);
                Point pixel2=indextoScreen(path[i+1].x,path[i+1].y);
                //画一条线
                canvas.drawLine(pixel1.x+iconSize/2, pixel1.y+iconSize/2, pixel2.x+iconSize/2, pixel2.y+iconSize/2, paint);
            }
            // Only the two end points are matched tiles; the middle points are just the route and
            // stay untouched. Both must be zeroed before TidyMap, because MovePoints treats its
            // start cell as the gap to fill.
            map[path[0].x][path[0].y]=0;
            map[path[path.length-1].x][path[path.length-1].y]=0;
            TidyMap(path[0],path[path.length-1]);
            selected.clear();
            path=null;
        }
        //画背景上静止的Icon
        for(int x=0;x<map.length;x++){
            for(int y=0;y<map[x].length;y++){
                if(map[x][y]>0){
                    Point pixel=indextoScreen(x,y);
                    canvas.drawBitmap(icons[map[x][y]], pixel.x,pixel.y, null);
                }
            }
        }
        //画被选中的Icon,
        for(Point point:selected){
            Point pixel=indextoScreen(point.x,point.y);
            // Skips cells that became empty; the Rect grows the icon by 15 pixels on each side, so
            // the bitmap is scaled to a square of iconSize+30.
            if(map[point.x][point.y]>=1) {
                canvas.drawBitmap(icons[map[point.x][point.y]], null, new Rect(pixel.x - 15, pixel.y - 15,
                        pixel.x + iconSize + 15, pixel.y + iconSize + 15), null);
            }
        }
    }

    /**
     * Closes a gap in one column (Up, Down) or one row (Left, Right). Starting next to the emptied
     * cell, it scans toward edge, skips zeros, copies each tile it finds into the next free slot
     * nearest point and zeroes the source. Tiles between point and edge end up packed against
     * point, and the empty cells collect at edge. Nothing moves when point already lies at or
     * beyond edge, and the start cell is overwritten whatever it holds.
     */
    public void MovePoints(Point point ,int direction,int edge){
        int x;
        int y;
        int temp;
        switch (direction) {
            case s_Up:
                x = point.x;
                y = point.y;
                temp = point.y;
                y--;
                // Example with edge 1 and point.y 4, where rows 1 to 4 hold A, 0, B, 0: B moves to
                // row 4, the empty row 2 is skipped, A moves to row 3, and the result is 0, 0, A,
                // B.
                while (y >= edge) {
                    // Stops at edge even when that cell is empty; a 0 is then copied into temp,
                    // which leaves that cell empty.
                    while (map[x][y] == 0 && y > edge) {
                        y--;
                        continue;
                    }
                    map[x][temp] = map[x][y];
                    map[x][y] = 0;
                    y--;
                    temp--;
                }
                break;
            case s_Down:
                x = point.x;
                y = point.y;
                temp = point.y;
                y++;
                while (y <= edge) {
                    while (map[x][y] == 0 && y < edge) {
                        y++;
                        continue;
                    }
                    map[x][temp] = map[x][y];
                    map[x][y] = 0;
                    y++;
                    temp++;
                }
                break;
            case s_Left:
                x = point.x;
                y = point.y;
                temp = point.x;
                x--;
                while (x >= edge) {
                    while (map[x][y] == 0 && x > edge) {
                        x--;
                        continue;
                    }
                    map[temp][y] = map[x][y];
                    map[x][y] = 0;
                    x--;
                    temp--;
                }
                break;
            case s_Right:
                x = point.x;
                y = point.y;
                temp = point.x;
                x++;
                while (x <= edge) {
                    while (map[x][y] == 0 && x < edge ) {
                        x++;
                        continue;
                    }
                    map[temp][y] = map[x][y];
                    map[x][y] = 0;
                    x++;
                    temp++;
                }
                break;
        }

    }

    /**
     * Every routine below calls MovePoints once for each cleared cell. The order it picks keeps
     * the first call from moving a tile into the second cell, which the second call would then
     * overwrite.
     */
    public void TidyMap(Point point1 ,Point point2){
        switch (Move_mode){
            case 1://上下消失重力
                UpDownLeave(point1, point2);
                break;
            case 2://上下错重力
                UpDownFold(point1, point2);
                break;
            case 3://左右消失重力
                LeftRightLeave(point1, point2);
                break;
            case 4://左右错重力
                LeftRightFold(point1, point2);
                break;
            case 5://左收缩
                AllLeft(point1, point2);
                break;
            case 6://右收缩
                AllRight(point1, point2);
                break;
            case 7://上收缩
                AllUp(point1, point2);
                break;
            case 8://下收缩
                AllDown(point1, point2);
                break;
            case 9://左上收缩
                AllUpLeft(point1, point2);
                break;
            case 10://右上收缩
                AllUpRight(point1, point2);
                break;
            case 11://右下收缩
                AllDownRight(point1, point2);
                break;
            case 12://左下收缩
                AllDownLeft(point1, point2);
                break;
        }
    }

    public void UpDownLeave(Point point1 ,Point point2){//上下消失重力

        // Playable rows run from 1 to length-2, so with a length of 10 yCount is 8 and the middle
        // row index is 4.
        int yCount = map[0].length-2;

        Point point;
        List<Point> points=new ArrayList<Point>();

        // The cell nearer the middle goes first: its shift range lies between it and the middle,
        // so it cannot reach the outer cell in the same column.
        if (Math.abs(point1.y - (yCount / 2)) > Math.abs(point2.y - (yCount / 2))) {
            points.add(point2);
            points.add(point1);
        }else {
            points.add(point1);
            points.add(point2);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            // Cells below the middle (y above 4 in the example) pull tiles outward from the middle
            // side, and cells at or above it do the same upward, so empty cells gather at the
            // middle rows.
            if (point.y > (yCount / 2)){
                MovePoints(point, BoardView.s_Up, (yCount / 2) + 1);
            }else {
                MovePoints(point, BoardView.s_Down, (yCount / 2));
            }
        }
    }
    public void UpDownFold(Point point1 ,Point point2){//上下错重力

        int yCount = map[0].length-2;

        Point point;
        List<Point> points=new ArrayList<Point>();

        // Here the outer cell goes first, since each shift runs from its cell out to the outer
        // edge.
        if (Math.abs(point1.y - (yCount / 2)) > Math.abs(point2.y - (yCount / 2))) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            // Tiles between the cell and the outer edge (row yCount or row 1) slide toward the
            // middle, so empty cells gather at the top and bottom rows.
            if (point.y > (yCount / 2)){
                MovePoints(point, BoardView.s_Down, yCount);
            }else {
                MovePoints(point, BoardView.s_Up, 1);
            }
        }
    }
    public void LeftRightLeave(Point point1 ,Point point2){//左右消失重力

        int xCount = map.length-2;

        Point point;
        List<Point> points=new ArrayList<Point>();

        // Same as UpDownLeave on columns: the cell nearer the middle goes first, and empty cells
        // gather at the middle columns.
        if (Math.abs(point1.x - (xCount / 2)) > Math.abs(point2.x - (xCount / 2))) {
            points.add(point2);
            points.add(point1);
        }else {
            points.add(point1);
            points.add(point2);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            if (point.x > (xCount / 2)){
                MovePoints(point, BoardView.s_Left, (xCount / 2) + 1);
            }else {
                MovePoints(point, BoardView.s_Right, (xCount / 2));
            }
        }
    }
    public void LeftRightFold(Point point1 ,Point point2){//左右错重力

        int xCount = map.length-2;

        Point point;
        List<Point> points=new ArrayList<Point>();

        // Same as UpDownFold on columns: the outer cell goes first, and empty cells gather at
        // column 1 and column xCount.
        if (Math.abs(point1.x - (xCount / 2)) > Math.abs(point2.x - (xCount / 2))) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            if (point.x > (xCount / 2)){
                MovePoints(point, BoardView.s_Right, xCount);
            }else {
                MovePoints(point, BoardView.s_Left, 1);
            }
        }
    }

    public void AllLeft(Point point1 ,Point point2){//全向左移动

        int xCount = map.length-2;

        Point point;
        List<Point> points=new ArrayList<Point>();

        // The rightmost cell goes first; each shift pulls the tiles on its right, up to column
        // xCount, leftward, so empty cells gather on the right.
        if (point1.x > point2.x) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Right, xCount);
        }
    }
    public void AllRight(Point point1 ,Point point2){//全向右移动

        Point point;
        List<Point> points=new ArrayList<Point>();

        // The leftmost cell goes first; tiles from column 1 up to the cell slide right, and the
        // empty cells gather at column 1.
        if (point1.x < point2.x) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Left, 1);
        }
    }
    public void AllUp(Point point1 ,Point point2){//全塌陷

        int yCount = map[0].length-2;

        Point point;
        List<Point> points=new ArrayList<Point>();

        // The lower cell goes first; tiles below each cell move up, and the empty cells gather at
        // row yCount.
        if (point1.y > point2.y) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Down, yCount);
        }
    }
    public void AllDown(Point point1 ,Point point2){//全塌陷

        int yCount = map[0].length-2;
        Log.i("QQ",""+yCount);
        Point point;
        List<Point> points=new ArrayList<Point>();

        // The upper cell goes first; tiles above each cell move down, and the empty cells gather
        // at row 1.
        if (point1.y < point2.y) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (int i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Up, 1);
        }
    }

    /**
     * First packs both columns upward as in AllUp, then fills every empty cell in those columns,
     * from the cleared row down to yCount, by sliding its row leftward. The zero check keeps a
     * cell that is already refilled, for example by the other point in the same column, from being
     * overwritten.
     */
    public void AllUpLeft(Point point1 ,Point point2){//同时塌陷
        int xCount = map.length-2;
        int yCount = map[0].length-2;
        Point point;
        int i,j;
        List<Point> points=new ArrayList<Point>();

        if (point1.y > point2.y) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Down, yCount);
        }

        for (j = 0;j<points.size();j++){
            point = points.get(j);
            // Rows from point.y down are the ones the upward pass could have emptied in this
            // column.
            for (int k = point.y;k<=yCount;k++){
                if (map[point.x][k]==0){
                    MovePoints(new Point(point.x,k), BoardView.s_Right, xCount);
                }
            }
        }

    }
    /**
     * Same as AllUpLeft, except that empty cells are filled from their left, so the rows slide
     * right.
     */
    public void AllUpRight(Point point1 ,Point point2){//同时塌陷
        int yCount = map[0].length-2;
        Point point;
        int i,j;
        List<Point> points=new ArrayList<Point>();

        if (point1.y > point2.y) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Down, yCount);
        }

        for (j = 0;j<points.size();j++){
            point = points.get(j);
            for (int k = point.y;k<=yCount;k++){
                if (map[point.x][k]==0){
                    MovePoints(new Point(point.x,k), BoardView.s_Left, 1);
                }
            }
        }

    }

    /**
     * Packs both columns downward as in AllDown, then fills each empty cell from row 1 to the
     * cleared row by sliding its row right from column 1.
     */
    public void AllDownRight(Point point1 ,Point point2){//同时塌陷
        Point point;
        int i,j;
        List<Point> points=new ArrayList<Point>();

        if (point1.y < point2.y) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Up, 1);
        }

        for (j = 0;j<points.size();j++){
            point = points.get(j);
            // Rows 1 to point.y are the ones the downward pass could have emptied in this column.
            for (int k = 1;k<=point.y;k++){
                if (map[point.x][k]==0){
                    MovePoints(new Point(point.x,k), BoardView.s_Left, 1);
                }
            }
        }

    }

    /**
     * Mirror of AllDownRight: empty cells are filled from their right, so the rows slide left.
     */
    public void AllDownLeft(Point point1 ,Point point2){//同时塌陷
        int xCount = map.length-2;
        Point point;
        int i,j;
        List<Point> points=new ArrayList<Point>();

        if (point1.y < point2.y) {
            points.add(point1);
            points.add(point2);
        }else {
            points.add(point2);
            points.add(point1);
        }

        for (i = 0;i<points.size();i++){
            point = points.get(i);
            MovePoints(point, BoardView.s_Up, 1);
        }

        for (j = 0;j<points.size();j++){
            point = points.get(j);
            for (int k = 1;k<=point.y;k++){
                if (map[point.x][k]==0){
                    MovePoints(new Point(point.x,k), BoardView.s_Right, xCount);
                }
            }
        }

    }

    /**
     * Only stores the array and schedules a redraw; its first and last cells are cleared in the
     * next onDraw. An array shorter than two points draws nothing and stays in path.
     */
    public void drawLine(Point[] points){//参数为有效点的坐标列表
        path=points;
        invalidate();//更新画面
    }
    /**
     * No offset is added, so cell (0,0) sits at the view's top-left corner; with iconSize 135,
     * cell (2,3) starts at (270,405).
     */
    public Point indextoScreen(int x,int y){//索引坐标到屏幕坐标的转换
        return new Point(x*iconSize,y*iconSize);
    }

    /**
     * Integer division maps each pixel to the cell that contains it: (300,420) with iconSize 135
     * gives (2,3). Positions past the last column or row, judged by the static counts, return
     * (0,0), which lies outside the rows and columns 1 to length-2 that the shift routines use.
     */
    public Point screenToindex(int x,int y){//屏幕坐标到索引坐标的转换
        int xIndex=x/iconSize;
        int yIndex=y/iconSize;
        if(xIndex>=xCount||yIndex>=yCount){
            return new Point(0,0);
        }
        return new Point(xIndex,yIndex);
    }
}
