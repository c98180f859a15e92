/*
 * Turns a basal calorie figure and a weekly weight-change target into a daily food calorie target
 * and a daily activity calorie target. Both methods branch on the same four target values and the
 * same 1200 and 2400 bounds on a provisional food figure. getActivityCal and getFoodCal therefore
 * have to be changed together to stay consistent.
 */
package bodykey.base.common;

/**
 * 필요한 열량, 권장열량 계산기
 */
public class CalCalculator {

    /**
     * 권장 활동열량 계산기
     *
     * @param targetWeightCal 목표 체중 변화 값 (0.5, 0, -0.5, -1)
     * @param sedentaryCal    기초대사량
     * @return 권장 활동열량
     */
    public static int getActivityCal(float targetWeightCal, int sedentaryCal) {
        // A target other than exactly 0.5, 0, -0.5 or -1 matches no branch and returns 0. These
        // four values are exact in float, so the equality tests are reliable for them.
        int requiredActivityCal = 0;
        if (targetWeightCal == 0.5) {
            // 7000칼로리는 1kg 기준이다.
            // 3500칼로리는 0.5kg 기준이다.
            // 7 X 500 = 3500
            int recommendFoodCal = (int) (sedentaryCal * 1.2 + 500.0);
            // Both ranges give the same result. A provisional figure below 1200 occurs only when
            // sedentaryCal is below 584; it matches neither branch and leaves 0. Example:
            // sedentaryCal 1500 gives 1800 + 500 = 2300, so activity is 300.
            if (1200 <= recommendFoodCal && recommendFoodCal <= 2400) {
                requiredActivityCal = (int) (sedentaryCal * 0.2);
            } else if (recommendFoodCal > 2400) {
                requiredActivityCal = (int) (sedentaryCal * 0.2);
            }
        } else if (targetWeightCal == 0.0f) {
            // Example: sedentaryCal 1500 gives 1800 - 1500 = 300, with no bounds check.
            requiredActivityCal = (int) (sedentaryCal * 1.2) - sedentaryCal;
        } else if (targetWeightCal == -0.5) {
            // Example: sedentaryCal 1500 gives 1800 - 400 = 1400, which is within range, so
            // activity is 300 + 100 = 400.
            int recommendFoodCal = (int) (sedentaryCal * 1.2 - 400.0);
            // Below 1200 the activity figure comes from a fixed 1700 instead of the 0.2 factor.
            // Example: sedentaryCal 1300 gives 1160 here, so activity is 400.
            if (recommendFoodCal < 1200) {
                requiredActivityCal = 1700 - sedentaryCal;
            } else if (1200 <= recommendFoodCal && recommendFoodCal <= 2400) {
                requiredActivityCal = (int) (sedentaryCal * 0.2 + 100.0);
            } else if (recommendFoodCal > 2400) {
                requiredActivityCal = (int) (sedentaryCal * 0.2 + 100.0);
            }
        } else if (targetWeightCal == -1) {
            // Example: sedentaryCal 1500 gives 1100, which is below 1200, so activity is 2150 -
            // 1500 = 650.
            int recommendFoodCal = (int) (sedentaryCal * 1.2 - 700.0);
            if (recommendFoodCal < 1200) {
                requiredActivityCal = 2150 - sedentaryCal;
            } else if (1200 <= recommendFoodCal && recommendFoodCal <= 2400) {
                requiredActivityCal = (int) (sedentaryCal * 0.2 + 250.0);
            } else if (recommendFoodCal > 2400) {
                requiredActivityCal = (int) (sedentaryCal * 0.2 + 250.0);
            }
        }
        return requiredActivityCal;
    }

    /**
     * 하루의 권장열량(FOOD) 계산기
     *
     * @param targetWeightCal 목표 체중 변화 값 (0.5, 0, -0.5, -1)
     * @param sedentaryCal    기초대사량
     * @return 권장 식사열량
     */
    public static int getFoodCal(float targetWeightCal, int sedentaryCal) {
        int recommendActivityFoodCal = 0;
        // Returns the provisional food figure when it is at least 1200 and raises it to 1200
        // otherwise. There are two exceptions: the 0.5 target returns 0 below 1200, and the 0
        // target returns the basal value times 1.2.
        if (targetWeightCal == 0.5) {
            // 7000칼로리는 1kg 기준이다.
            // 3500칼로리는 0.5kg 기준이다.
            // 7 X 500 = 3500
            int recommendFoodCal = (int) (sedentaryCal * 1.2 + 500.0);
            if (1200 <= recommendFoodCal && recommendFoodCal <= 2400) {
                recommendActivityFoodCal = recommendFoodCal;
                int sedentaryActivityCal = (int) (sedentaryCal * 0.2);
            } else if (recommendFoodCal > 2400) {
                recommendActivityFoodCal = recommendFoodCal;
                int sedentaryActivityCal = (int) (sedentaryCal * 0.2);
            }
        } else if (targetWeightCal == 0.0f) {
            // Example: sedentaryCal 1500 gives 1800, with no 1200 or 2400 check.
            recommendActivityFoodCal = (int) (sedentaryCal * 1.2);
            int sedentaryActivityCal = recommendActivityFoodCal - sedentaryCal;
        } else if (targetWeightCal == -0.5) {
            int recommendFoodCal = (int) (sedentaryCal * 1.2 - 400.0);
            if (recommendFoodCal < 1200) {
                // Example of the floor: sedentaryCal 1300 gives 1160, so 1200 is returned.
                recommendActivityFoodCal = 1200;
                int sedentaryActivityCal = 1700 - sedentaryCal;
            } else if (1200 <= recommendFoodCal && recommendFoodCal <= 2400) {
                recommendActivityFoodCal = recommendFoodCal;
                int sedentaryActivityCal = (int) (sedentaryCal * 0.2 + 100.0);
            } else if (recommendFoodCal > 2400) {
                recommendActivityFoodCal = recommendFoodCal;
                int sedentaryActivityCal = (int) (sedentaryCal * 0.2 + 100.0);
            }
        } else if (targetWeightCal == -1) {
            int recommendFoodCal = (int) (sedentaryCal * 1.2 - 700.0);
            if (recommendFoodCal < 1200) {
                // Example: sedentaryCal 1500 gives 1100 here, so 1200 is returned, alongside an
                // activity target of 650.
                recommendActivityFoodCal = 1200;
                int sedentaryActivityCal = 2150 - sedentaryCal;
            } else if (1200 <= recommendFoodCal && recommendFoodCal <= 2400) {
                recommendActivityFoodCal = recommendFoodCal;
                int sedentaryActivityCal = (int) (sedentaryCal * 0.2 + 250.0);
            } else if (recommendFoodCal > 2400) {
                recommendActivityFoodCal = recommendFoodCal;
                int sedentaryActivityCal = (int) (sedentaryCal * 0.2 + 250.0);
            }
        }
        return recommendActivityFoodCal;
    }
}
