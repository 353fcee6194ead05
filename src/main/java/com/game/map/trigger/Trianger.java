/*
 * Turns a current point, a target point and a speed into a fixed-point step toward the target,
 * using a tangent table instead of atan. Callers set the current and target positions and the
 * speed, then call returnTanAngle for a first-quadrant angle in degrees. That angle goes to
 * setIntcre, which builds the step and restores its signs through returnWay. getCurrenX and
 * getCurrenY give the step in whole pixels. returnTanAngle must run first because it stores the
 * offsets anx and any that returnWay reads.
 */
package com.game.map.trigger;

import com.util.MathFP;

public class Trianger {
  private int centerX,  centerY;
  private int coilX,  coilY;
  private int speedX,speedY;
  /**
   * Target minus current, cached by returnTanAngle for returnWay.
   */
  private int anx,   any;
  /**
   * Last computed step, in MathFP fixed point.
   */
  private int currenX, currenY;
  public final void setCurren(int centerX, int centerY) {
      this.centerX = centerX;
      this.centerY = centerY;
  }
  public static final int LEFT_DOWN = 0;
  public static final int RIGHT_DOWN = 1;
  public static final int LEFT_UP = 2;
  public static final int RIGHT_UP = 3;


  //tan values of 1..89 degrees, multiplied by 1000
  public static final int TAN_LIST[] = {
      17, 34, 52, 69, 87, 105, 122, 140, 158, 176, 194, 212, 230, 249,
      267, 286, 305, 324, 344, 363, 383, 404, 424, 445, 466, 487,
      509, 531, 554, 577, 600, 624, 649, 674, 700, 726, 753, 781,
      809, 839, 869, 900, 932, 965, 999, 1035, 1072, 1110, 1150,
      1191, 1234, 1279, 1327, 1376, 1428, 1482, 1539, 1600, 1664,
      1732, 1804, 1880, 1962, 2050, 2144, 2246, 2355, 2475, 2605,
      2747, 2904, 3077, 3270, 3487, 3732, 4010, 4331, 4704, 5144, 5671,
      6313, 7115, 8144, 9514, 11430, 14300, 19081, 28636, 57289
  };
  //returns the length of the vector (x, y)
  public static final int returnR(int x, int y){
    // Example: returnR(3, 4) takes the fixed-point square root of 25 and gives 5.
    return MathFP.toInt(MathFP.sqrt(MathFP.toFP(x*x+y*y)));
  }
  //sets the position at which we are aiming
  public final void setCoil(int coilX, int coilY) {
      this.coilX = coilX;
      this.coilY = coilY;
  }
  //sets the speed
  public final void setSpeed(int speedX, int speedY) {
      this.speedX = speedX;
      this.speedY = speedY;
  }
  //returns the angle using the tan of the angle
  public final int returnTanAngle() {
      anx = coilX - centerX;
      any = coilY - centerY;
      int angle = 0;
      // A purely horizontal or vertical offset gives no ratio: 2 degrees for horizontal, 89 for
      // vertical; the sign is handled later by returnWay.
      if ((anx != 0) && (any != 0)) {
          // The ratio is the tangent scaled by 1000 to match TAN_LIST. Offsets 10 and 10 give
          // 1000; the first entry not below that is TAN_LIST[45] = 1035, so 45 is returned.
          int ang = Math.abs((1000 * any) / anx);
          if(ang > TAN_LIST[88]){
            return 89;
          }else if(ang <= 0){
            return 1;
          }
          for(int i =0;i<89;i++){
           if(TAN_LIST[i]>=ang) {
            angle = i;
            return angle;
          }
        }
      } else {
          angle = anx == 0 ? 89 : 2;
          return angle;
      }
      return angle;
  }

  /**
   * Set once, to -5 for a leftward step or 5 for a rightward one, and kept while non-zero.
   */
  public int resWay = 0;

  //computes the fixed-point step for the given angle and direction
  public final void setIntcre(int ang) {
    // Converts degrees to fixed-point radians, and both components are scaled by speedX. Example:
    // angle 2 with speed 8 gives about 7.99 across and 0.28 down in fixed point.
    int radians = MathFP.div(MathFP.mul(MathFP.toFP(ang), MathFP.PI), MathFP.toFP(180));
    int deltaX = MathFP.mul(MathFP.toFP(speedX), MathFP.cos(radians));
    int deltaY = MathFP.mul(MathFP.toFP(speedX), MathFP.sin(radians));
      if ((deltaX == 0) && (deltaY == 0)) {
          currenY = 1;
      }
      switch (returnWay()) {
          case LEFT_DOWN:
              currenX = -deltaX;
              currenY = +deltaY;
              if(resWay == 0) resWay = -5;
              break;
          case RIGHT_DOWN:
              currenX = deltaX;
              currenY = deltaY;
              if(resWay == 0) resWay = 5;
              break;
          case LEFT_UP:
              currenX = -deltaX;
              currenY = -deltaY;
              if(resWay == 0) resWay = -5;
              break;
          case RIGHT_UP:
              currenX = deltaX;
              currenY = -deltaY;
              if(resWay == 0) resWay = 5;
              break;
      }
  }
  //returns the quadrant of the movement direction
  public final int returnWay() {
      // Screen y grows downward, so positive any means DOWN. An offset on only one axis falls into
      // a neighbouring quadrant, and no offset at all counts as LEFT_DOWN.
      if ((anx == 0) && (any > 0)) {
          return LEFT_DOWN;
      }
      if ((anx == 0) && (any < 0)) {
          return LEFT_UP;
      }
      if ((anx < 0) && (any == 0)) {
          return LEFT_DOWN;
      }
      if ((anx > 0) && (any == 0)) {
          return RIGHT_DOWN;
      }
      if ((anx == 0) && (any == 0)) {
          return LEFT_DOWN;
      }
      if ((anx < 0) && (any > 0)) {
          return LEFT_DOWN;
      }
      if ((anx > 0) && (any > 0)) {
          return RIGHT_DOWN;
      }
      if ((anx < 0) && (any < 0)) {
          return LEFT_UP;
      }
      if ((anx > 0) && (any < 0)) {
          return RIGHT_UP;
      }
      return -1;
  }
  public final int getCurrenX() {
    return MathFP.toInt(currenX);
  }
  public final int getCurrenY() {
    return   MathFP.toInt(currenY);
  }
}
