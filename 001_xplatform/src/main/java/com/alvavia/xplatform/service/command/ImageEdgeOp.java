/*
 * Resizes an image to a target width and height while keeping border strips edgeX and edgeY pixels
 * thick at their original size, in the manner of nine-slice scaling. filter dispatches on mode.
 * Single mode copies the image when sizes match, scales it whole when no border would be kept, and
 * otherwise stretches corners, strips and middle separately. Quad mode cuts the source into four
 * equal vertical strips, runs single mode on each at w x h, and lays the results side by side in
 * an image 4w wide.
 */
package com.alvavia.xplatform.service.command;

import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.BufferedImageOp;
import java.awt.image.ColorModel;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class ImageEdgeOp implements BufferedImageOp {
	private Log log=LogFactory.getLog(ImageEdgeOp.class);
	
	public static final int MODE_SINGLE=0;
	public static final int MODE_QUAD=1;
	
	/**
	 * Thickness of the left/right (edgeX) and top/bottom (edgeY) borders that keep their source
	 * size.
	 */
	private int edgeX;
	private int edgeY;
	/**
	 * Output size in single mode, and the size of each of the four strips in quad mode.
	 */
	private int width;
	private int height;
	/**
	 * Any value other than MODE_QUAD is handled as single mode.
	 */
	private int mode;
	
	public ImageEdgeOp() {
		this(0,0);
	}
	
	public ImageEdgeOp(int edgeX,int edgeY) {
		this(edgeX,edgeY,0,0);
	}
	
	public ImageEdgeOp(int edgeX,int edgeY,int width,int height) {
		this(edgeX,edgeY,width,height,MODE_SINGLE);
	}
	
	public ImageEdgeOp(int edgeX,int edgeY,int width,int height,int mode) {
		this.edgeX=edgeX;
		this.edgeY=edgeY;
		this.width=width;
		this.height=height;
		this.mode=mode;
	}
	
	public int getEdgeX() {
		return edgeX;
	}
	
	public void setEdgeX(int edgeX) {
		this.edgeX=edgeX;
	}
	
	public int getEdgeY() {
		return edgeY;
	}
	
	public void setEdgeY(int edgeY) {
		this.edgeY=edgeY;
	}
	
	public int getWidth() {
		return width;
	}
	
	public void setWidth(int width) {
		this.width=width;
	}
	
	public int getHeight() {
		return height;
	}
	
	public void setHeight(int height) {
		this.height=height;
	}
	
	public BufferedImage filter(BufferedImage src,BufferedImage dest) {
		if(mode==MODE_QUAD) {
			return filterQuad(src,dest,edgeX,edgeY,width,height);
		}
		return filterSingle(src,dest,edgeX,edgeY,width,height);
	}
	
	/**
	 * A dest created here is w x h; a supplied dest keeps its own size. With src 100x50, target
	 * 100x80 and y 0, only the height changes and there is no top or bottom border, so a plain
	 * scale gives the same result as edge.
	 */
	private BufferedImage filterSingle(BufferedImage src,BufferedImage dest,int x,int y,int w,int h) {
		int srcWidth=src.getWidth();
		int srcHeight=src.getHeight();
		if(dest==null) {
			ColorModel destModel=src.getColorModel();
			dest=new BufferedImage(destModel,destModel.createCompatibleWritableRaster(w,h),destModel.isAlphaPremultiplied(),null);
		}
		// Same size: the source is drawn unchanged at the origin.
		if(w==srcWidth&&h==srcHeight) {
			draw(src,dest,0,0);
		} else {
			if(x==0&&y==0) {
				scale(src,dest,0,0);
			} else if(w==srcWidth&&y==0) {
				scale(src,dest,0,0);
			} else if(h==srcHeight&&x==0) {
				scale(src,dest,0,0);
			} else {
				edge(src,dest,x,y,w,h);
			}
		}
		return dest;
	}
	
	private BufferedImage filterQuad(BufferedImage src,BufferedImage dest,int x,int y,int w,int h) {
		int count=4;
		// Each strip is srcWidth/4 wide, so with a 402-pixel-wide source the strips are 100 wide
		// and the last two columns are not used.
		BufferedImage[] splitedImage=split(src,count);
		if(dest==null) {
			ColorModel destModel=src.getColorModel();
			dest=new BufferedImage(destModel,destModel.createCompatibleWritableRaster(w*count,h),destModel.isAlphaPremultiplied(),null);
		}
		for(int i = 0; i < count; i++) {
			BufferedImage image=filterSingle(splitedImage[i],null,x,y,w,h);
			// Strip i goes to x = w*i, so the four results line up left to right.
			draw(image,dest,w*i,0);
		}
		return dest;
	}
	
	/**
	 * Sized like the source, not the configured width and height.
	 */
	public BufferedImage createCompatibleDestImage(BufferedImage src,ColorModel destModel) {
		if(destModel==null) {
			destModel=src.getColorModel();
		}
		return new BufferedImage(destModel,destModel.createCompatibleWritableRaster(src.getWidth(),src.getHeight()),destModel.isAlphaPremultiplied(),null);
	}
	
	public Rectangle2D getBounds2D(BufferedImage src) {
		return new Rectangle(0,0,src.getWidth(),src.getHeight());
	}
	
	/**
	 * Pixel positions are returned unchanged.
	 */
	public Point2D getPoint2D(Point2D srcPt,Point2D destPoint) {
		if(destPoint==null) {
			destPoint=new Point2D.Double();
		}
		destPoint.setLocation(srcPt.getX(),srcPt.getY());
		
		return destPoint;
	}
	
	public RenderingHints getRenderingHints() {
		return null;
	}
	
	private void draw(BufferedImage src,BufferedImage dest,int x,int y) {
		Graphics2D g=dest.createGraphics();
		g.drawImage(src,x,y,null);
		g.dispose();
	}
	
	private void scale(BufferedImage src,BufferedImage dest,int x,int y) {
		int width=dest.getWidth();
		int height=dest.getHeight();
		// Uses dest's own size, so a supplied dest of any size is filled completely.
		Image scaledImage=src.getScaledInstance(width,height,Image.SCALE_AREA_AVERAGING);
		Graphics2D g=dest.createGraphics();
		g.drawImage(scaledImage,x,y,null);
		g.dispose();
	}
	
	/**
	 * dx and dy are the total border widths on both sides, and dw and dh shift the far corners.
	 * With src 60x40, target 100x80, x 10 and y 5, corner 2 clips to dest columns 90..99 and
	 * shifts the source by 40, so source columns 50..59 land there. The middle copies source
	 * 10..49 x 5..34 and stretches it to 80x70 at (10,5).
	 */
	private void edge(BufferedImage src,BufferedImage dest,int x,int y,int w,int h) {
		int dx=x*2;
		int dy=y*2;
		int srcWidth=src.getWidth();
		int srcHeight=src.getHeight();
		int dw=w-srcWidth;
		int dh=h-srcHeight;
		if(log.isTraceEnabled()) {
			log.trace("edge():"
				+" x="+x
				+", y="+y
				+", w="+w
				+", h="+h
				+", dx="+dx
				+", dy="+dy
				+", srcWidth="+srcWidth
				+", srcHeight="+srcHeight
				+", dw="+dw
				+", dh="+dh
			);
		}
		// With no left/right border, only the top and bottom strips keep their height y, stretched
		// to full width; the y==0 branch does the same for left and right with height.
		if(x==0) {
			Graphics2D g=dest.createGraphics();
			AffineTransform t=g.getTransform();
			drawScaledImage(src,g,0,0,srcWidth,y,0,0,w,y);					//top;
			drawScaledImage(src,g,0,-y,srcWidth,srcHeight-dy,0,y,w,h-dy);	//middle;
			drawScaledImage(src,g,0,-(srcHeight-y),srcWidth,y,0,h-y,w,y);	//bottom;
			g.setTransform(t);
			g.dispose();
		} else if(y==0) {
			Graphics2D g=dest.createGraphics();
			AffineTransform t=g.getTransform();
			drawScaledImage(src,g,0,0,x,srcHeight,0,0,x,h);					//left;
			drawScaledImage(src,g,-x,0,srcWidth-dx,srcHeight,x,0,w-dx,h);	//center;
			drawScaledImage(src,g,-(srcWidth-x),0,x,srcHeight,w-x,0,x,h);	//right;
			g.setTransform(t);
			g.dispose();
		} else {
			Graphics2D g=dest.createGraphics();
			AffineTransform t=g.getTransform();
			drawRenderedImage(src,g,0,0,x,y,0,0);									//corner 1;
			drawRenderedImage(src,g,w-x,0,x,y,dw,0);								//corner 2;
			drawRenderedImage(src,g,0,h-y,x,y,0,dh);								//corner 3;
			drawRenderedImage(src,g,w-x,h-y,x,y,dw,dh);								//corner 4;
			drawScaledImage(src,g,-x,-y,srcWidth-dx,srcHeight-dy,x,y,w-dx,h-dy);	//middle;
			drawScaledImage(src,g,0,-y,x,srcHeight-dy,0,y,x,h-dy);					//left;
			drawScaledImage(src,g,-x,0,srcWidth-dx,y,x,0,w-dx,y);					//top;
			drawScaledImage(src,g,-(srcWidth-x),-y,x,srcHeight-dy,w-x,y,x,h-dy);	//right;
			drawScaledImage(src,g,-x,-(srcHeight-y),srcWidth-dx,y,x,h-y,w-dx,y);	//bottom;
			g.setTransform(t);
			g.dispose();
		}
	}
	
	/**
	 * Clips to a rectangle in dest coordinates and draws the whole source shifted by (tx,ty)
	 * without scaling; the old clip is restored so later draws are not confined.
	 */
	private void drawRenderedImage(BufferedImage src,Graphics2D g,int rx,int ry,int rw,int rh,int tx,int ty) {
		Shape clip=g.getClip();
		Rectangle2D.Float rect=new Rectangle2D.Float(rx,ry,rw,rh);
		g.clip(rect);
		g.drawRenderedImage(src,AffineTransform.getTranslateInstance(tx,ty));
		g.setClip(clip);
	}
	
	/**
	 * Copies the rw x rh source region starting at (-rx,-ry) into a temporary image by drawing the
	 * source translated by (rx,ry), then scales it to sw x sh and draws it at (sx,sy).
	 */
	private void drawScaledImage(BufferedImage src,Graphics2D g,int rx,int ry,int rw,int rh,int sx,int sy,int sw,int sh) {
		if(log.isTraceEnabled()) {
			log.trace("drawScaledImage():"
				+" rx="+rx
				+", ry="+ry
				+", rw="+rw
				+", rh="+rh
				+", sx="+sx
				+", sy="+sy
				+", sw="+sw
				+", sh="+sh
			);
		}
		// Empty regions are skipped; they occur when the borders cover the whole source, e.g.
		// srcWidth 20 with x 10 gives srcWidth-dx 0.
		if(rw<=0||rh<=0) return;
		
		ColorModel model=src.getColorModel();
		BufferedImage image=new BufferedImage(model,model.createCompatibleWritableRaster(rw,rh),model.isAlphaPremultiplied(),null);
		Graphics2D rg=image.createGraphics();
		rg.drawRenderedImage(src,AffineTransform.getTranslateInstance(rx,ry));
		rg.dispose();
		
		Image scaledImage=image.getScaledInstance(sw,sh,Image.SCALE_AREA_AVERAGING);
		g.drawImage(scaledImage,sx,sy,null);
	}
	
	private BufferedImage[] split(BufferedImage src,int count) {
		int w=src.getWidth()/count;
		int h=src.getHeight();
		ColorModel model=src.getColorModel();
		BufferedImage[] splitedImage=new BufferedImage[count];
		for(int i = 0; i < count; i++) {
			BufferedImage image=new BufferedImage(model,model.createCompatibleWritableRaster(w,h),model.isAlphaPremultiplied(),null);
			Graphics2D g=image.createGraphics();
			// Strip i gets source columns w*i through w*i+w-1.
			g.drawRenderedImage(src,AffineTransform.getTranslateInstance(-w*i,0));
			g.dispose();
			splitedImage[i]=image;
		}
		return splitedImage;
	}
}
