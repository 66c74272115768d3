/*
 * Converts metric quantities (meters, liters, m/s, square meters, per-area rates) into the unit
 * system picked at startup and formats them as numbers, strings or value/unit pairs for display.
 * init caches three static flags from the stored preference and the app locale, and every
 * branching method reads them, so init must run before any conversion; until then all flags are
 * false and the non-US branches are taken. The numeric converters take hasUnit: true turns a
 * metric value into the US unit, false turns it back. The string and Pair helpers call those
 * converters with true and append unit labels. The US flag is checked before the Chinese and Thai
 * flags, so it wins when several are set.
 */
package com.calmevel.android.project.utils;

import android.content.Context;
import android.util.Pair;

import com.calmevel.android.project.R;
import com.calmevel.android.project.base.AppPrefs;
import com.calmevel.android.project.base.BaseApp;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.util.Locale;

/**
 * 单位换算
 */
public class UnitUtils {

    /**
     * Set only by init from the stored preference; when true, each branching method takes its
     * feet/gallon/mile/MPH branch before looking at the locale flags.
     */
    private static boolean useUsUnits;
    /**
     * Set by init from the app's Chinese-locale check; picks 亩 labels for area and per-area rates
     * when the US flag is off.
     */
    private static boolean useChineseUnits;
    /**
     * Set by init from the app's Thai-locale check; picks RAI labels, with area at half the 亩
     * figure and per-area rates doubled.
     */
    private static boolean useThaiUnits;

    /**
     * With hasUnit true, meters are divided by 0.3048 in double precision and rounded half-up to
     * one decimal, so 10 m gives 32.808… and then 32.8. With false, feet are multiplied back
     * without rounding. When the US flag is off the input is returned unchanged.
     */
    public static float convertFtToM(float meter, boolean hasUnit) {
        if (useUsUnits) {
            if (hasUnit) {
                return new BigDecimal(meter / 0.3048).setScale(1, BigDecimal.ROUND_HALF_UP).floatValue();
            } else {
                return (float) (meter * 0.3048);
            }
        }
        return meter;
    }

    /**
     * 距离 Ft
     *
     * @param meter
     * @param hasUnit
     * @return
     */
    public static Pair<String, String> convertFtToMNew(float meter, boolean hasUnit) {
        // Returns the number formatted to one decimal with Locale.US, so the separator is always a
        // dot, plus its unit: 10 gives ("32.8", "Ft"). When hasUnit is false the value is
        // converted but the unit stays "m".
        String value = "";
        String unit = "m";
        if (useUsUnits) {
            if (hasUnit) {
                value = String.format(Locale.US, "%.1f", (meter / 0.3048));
                unit = "Ft";
            } else {
                value = String.format(Locale.US, "%.1f", (meter * 0.3048));
            }
        } else {
            value = String.format(Locale.US, "%.1f", meter);
        }
        return new Pair<>(value, unit);
    }

    /**
     * True multiplies by 60 and divides by 3.785 liters per gallon; false does the exact reverse.
     * No rounding is applied, so 1 gives 15.85….
     */
    public static double convertGalHourToL(double gal, boolean hasUnit) {
        if (useUsUnits) {
            if (hasUnit) {
                return gal * 60 / 3.785;
            } else {
                return gal * 3.785 / 60;
            }
        }
        return gal;
    }

    /**
     * True turns liters into gallons rounded half-up to one decimal: 10 L gives 2.642… and then
     * 2.6. False turns gallons into liters unrounded.
     */
    public static double convertGalToL(double gal, boolean hasUnit) {
        if (useUsUnits) {
            if (hasUnit) {
                return new BigDecimal(gal / 3.785).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return gal * 3.785;
            }
        }
        return gal;
    }


    /**
     * hec->mu
     *
     * @param hec
     * @param hasUnit true hec->mu,false mu->hec
     * @return
     */
    public static double convertHecTareToMu(double hec, boolean hasUnit) {
        // Every branch rounds half-up to one decimal. In the US branch true multiplies by 15 and
        // divides by 3.785, so 10 gives 39.63… and then 39.6; false reverses this. The Chinese
        // branch only rounds. Thai doubles or halves. All other locales multiply or divide by 15,
        // so 2 gives 30.0.
        if (useUsUnits) {
            if (hasUnit) {
                return new BigDecimal(hec * 15 / 3.785).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return new BigDecimal(hec * 3.785 / 15).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } else if (useChineseUnits) {
            return new BigDecimal(hec).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
        } else if (useThaiUnits) {
            if (hasUnit) {
                return new BigDecimal(hec * 2).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return new BigDecimal(hec / 2).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        } else {
            if (hasUnit) {
                return new BigDecimal(hec * 15).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return new BigDecimal(hec / 15).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            }
        }
    }

    //默认km
    public static String convertKmToMiles(double meter) {
        // Input is meters, and DecimalFormat uses the default locale and HALF_EVEN rounding. In US
        // mode miles come from convertMToKm with true, and inputs above 10000 get a ">" prefix:
        // 12000 gives 7.458… and then ">7.5Mi". In metric mode anything above 10000 returns the
        // fixed text ">10Km", and smaller values are shown as meters.
        DecimalFormat df = new DecimalFormat("0.0");
        if (useUsUnits) {
            double miles = convertMToKm(meter, true);
            if (meter > 10000) {
                return ">" + df.format(miles) + "Mi";
            } else {
                return df.format(miles) + "Mi";
            }
        } else if (meter > 10000) {
            return ">10Km";
        } else {
            return df.format(meter) + "m";
        }
    }

    /**
     * km-->du
     * @param meter
     * @return
     */
    public static String convertKmToMilesDis(float meter) {
        // Below 1000 m the value is shown in feet (US) or meters; from 1000 up it is divided by
        // 1000 and then by 1.609 for miles, or by 1000 for kilometers. For 1500, US mode gives
        // 0.932… and "0.9Mi", metric mode gives "1.5Km".
        DecimalFormat df = new DecimalFormat("0.0");
        if (useUsUnits) {
            double feet = convertFtToM(meter, true);
            if (meter < 1000) {
                return df.format(feet) + "Ft";
            } else {
                return df.format(meter / 1000 / 1.609) + "Mi";
            }
        }else{
            if (meter < 1000) {
                return df.format(meter) + "m";
            } else {
                return df.format(meter / 1000.0) + "Km";
            }
        }
    }

    /**
     * Uses the same thresholds as convertKmToMilesDis but returns (value, unit) and formats with
     * Locale.US, so the decimal separator is always a dot.
     */
    public static Pair<String, String> convertKmToMilesDisNew(float meter) {
        String value = "";
        String unit = "";
        if (useUsUnits) {
            double feet = convertFtToM(meter, true);
            if (meter < 1000) {
                value = String.format(Locale.US, "%.1f", feet);
                unit = "Ft";
            } else {
                value = String.format(Locale.US, "%.1f", meter / 1000 / 1.609);
                unit = "Mi";
            }
        } else {
            if (meter < 1000) {
                value = String.format(Locale.US, "%.1f", meter);
                unit = "m";
            } else {
                value = String.format(Locale.US, "%.1f", meter / 1000.0);
                unit = "Km";
            }
        }
        return new Pair<>(value, unit);
    }


    /**
     * 单位转换:汽油 L->gal
     *
     * @return
     */
    public static String convertLToGal(Context context, double l) {
        // The format specifiers live in the string resources. The US branch passes gallons already
        // rounded to one decimal by convertGalToL; the metric branch passes the raw liters.
        if (useUsUnits) {
            //gal
            return context.getString(R.string.panel_flow_us, convertGalToL(l, true));
        } else {
            //l
            return context.getString(R.string.panel_flow, l);
        }
    }

    /**
     * In US mode both ends become gallons formatted HALF_UP to one decimal: 10 and 20 give
     * "2.6-5.3gal". In metric mode the doubles are concatenated with Double.toString, so 2 prints
     * as "2.0" and there is no rounding.
     */
    public static String convertLToGalHint(double flow_min, double flow_max) {
        if (useUsUnits) {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            double gal_min = convertGalToL(flow_min, true);
            double gal_max = convertGalToL(flow_max, true);
            return df.format(gal_min) + "-" + df.format(gal_max) + "gal";
        } else {
            return flow_min + "-" + flow_max + "L";
        }
    }

    /**
     * UI显示-HINT
     *
     * @param value
     * @return
     */
    public static String convertLToGalHint2(String value) {
        // Blank input returns "0L" even in US mode. Float.valueOf throws NumberFormatException on
        // non-numeric text. In metric mode the caller's text is returned as typed, followed by
        // "L".
        if (StringUtil.isTrimBlank(value)) {
            return "0L";
        }
        float l = Float.valueOf(value);

        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (useUsUnits) {
            return df.format(convertGalToL(l, true)) + "gal";
        } else {
            return value + "L";
        }
    }

    /**
     * UI显示HINT-默认1位小数
     *
     * @param value
     * @return
     */
    public static String convertLToGalHint3(String value) {
        // Same as convertLToGalHint2, except that both branches format with Locale.US to one
        // decimal, so metric "3" becomes "3.0L".
        if (StringUtil.isTrimBlank(value)) {
            return "0L";
        }
        float l = Float.valueOf(value);
        if (useUsUnits) {
            return String.format(Locale.US, "%.1f", convertGalToL(l, true)) + "gal";
        } else {
            return String.format(Locale.US, "%.1f", l)+ "L";
        }
    }


    /**
     * 单位转换:汽油 L->gal
     * @param value 转化的L
     * @return
     */
    public static Pair<String, String> convertLToGalNew(double value) {
        // The US unit here is "Gal", capitalized, while getUnitL and the hint methods use "gal".
        String v="";
        String unit="";
        if (useUsUnits) {
            //gal
            v= String.format(Locale.US,"%.1f",convertGalToL(value, true));
            unit="Gal";
        } else {
            //l
            v= String.format(Locale.US,"%.1f",value);
            unit="L";
        }

        return new Pair<>(v, unit);
    }

    /**
     * 速度 MPH转换
     *
     * @param speed
     * @return
     */
    public static double convertMPHToSec(double speed, boolean hasUnit) {
        // True turns m/s into MPH via ×3600/1609, rounded half-up to one decimal: 10 m/s gives
        // 22.37… and then 22.4. False reverses this without rounding.
        if (useUsUnits) {
            if (hasUnit) {
                return new BigDecimal(speed * 3600 / 1609).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return speed * 1609 / 3600;
            }
        }
        return speed;
    }

    /**
     * 需要带单位
     *
     * @param context
     * @param meter
     * @return
     */
    public static String convertMToFoot(Context context, float meter) {
        // Both format specifiers come from resources. The US branch receives feet already rounded
        // to one decimal by convertFtToM.
        if (useUsUnits) {
            //ft
            return context.getString(R.string.panel_alt_us, convertFtToM(meter, true));
        } else {
            //m
            return context.getString(R.string.panel_alt, meter);
        }
    }

    public static String convertMToFoot2(float meter) {
        // DecimalFormat here uses the default locale and HALF_EVEN rounding: 10 m gives "32.8Ft".
        DecimalFormat df = new DecimalFormat("0.0");

        if (useUsUnits) {
            //ft
            return df.format(convertFtToM(meter, true)) + "Ft";
        } else {
            //m
            return df.format(meter) + "m";
        }
    }

    /**
     * UI显示-不带单位
     *
     * @param value
     * @return
     */
    public static String convertMToFoot3(double value) {
        // Returns the number with no unit suffix. In the US branch the double is narrowed to float
        // before conversion, so precision beyond float is lost.
        DecimalFormat df = new DecimalFormat("0.0");
        if (useUsUnits) {
            //ft
            return df.format(convertFtToM((float) value, true));
        } else {
            //m
            return df.format(value);
        }
    }

    /**
     * UI显示-HINT
     *
     * @param low
     * @param high
     * @return
     */
    public static String convertMToFootHint(int low, int high) {
        // Each bound is rounded twice, first to one decimal by convertFtToM and then to a whole
        // number HALF_UP. For 2 and 30, 6.56 becomes 6.6 and then "7", and 98.43 becomes 98.4 and
        // then "98", giving "(7-98Ft)". Metric mode prints the ints unchanged.
        if (useUsUnits) {
            DecimalFormat df = new DecimalFormat("0");
            df.setRoundingMode(RoundingMode.HALF_UP);

            double lowFt = convertFtToM(low, true);
            double highFt = convertFtToM(high, true);
            return "(" + df.format(lowFt) + "-" + df.format(highFt) + "Ft)";
        } else {
            return "(" + low + "-" + high + "m)";
        }
    }

    /**
     * UI显示带单位
     *
     * @param low
     * @param high
     * @return
     */
    public static String convertMToFootHint3(int low, int high) {
        // Same as convertMToFootHint without the parentheses, e.g. "7-98Ft" or "2-30m".
        if (useUsUnits) {
            DecimalFormat df = new DecimalFormat("0");
            df.setRoundingMode(RoundingMode.HALF_UP);

            double lowFt = convertFtToM(low, true);
            double highFt = convertFtToM(high, true);
            return df.format(lowFt) + "-" + df.format(highFt) + "Ft";
        } else {
            return low + "-" + high + "m";
        }
    }

    /**
     * 单位转换:高度
     * @param m
     * @return
     */
    public static Pair<String, String> convertMToFootNew(float m) {
        // Altitude as a pair, using one-decimal Locale.US formatting in both branches.
        String v="";
        String unit="";
        if (useUsUnits) {
            //ft
            v= String.format(Locale.US,"%.1f",convertFtToM(m, true));
            unit="Ft";
        } else {
            //m
            v=String.format(Locale.US,"%.1f",m);
            unit="m";
        }

        return new Pair<>(v,unit);
    }

    //默认km
    public static double convertMToKm(double meter, boolean hasUnit) {
        // In US mode true turns meters into miles (÷1000, ÷1.609) rounded half-up to one decimal,
        // so 5000 gives 3.107… and then 3.1; false turns miles back into meters. When the US flag
        // is off the input is returned unchanged.
        if (useUsUnits) {
            if (hasUnit) {
                return new BigDecimal(meter / 1000 / 1.609).setScale(1, BigDecimal.ROUND_HALF_UP).doubleValue();
            } else {
                return meter * 1.609 * 1000;
            }
        }
        return meter;
    }

    //默认m/s
    public static String convertMToMPH(Context context, double value) {
        // The speed format specifiers come from resources. The US branch passes MPH already
        // rounded by convertMPHToSec.
        if (useUsUnits) {
            //mph
            return context.getString(R.string.panel_speed_us, convertMPHToSec(value, true));
        } else {
            //m/s
            return context.getString(R.string.panel_speed, value);
        }
    }

    /**
     * UI显示-带单位
     *
     * @param speed
     * @return
     */
    public static String convertMToMPH2(double speed) {

        // HALF_UP here acts on a value that convertMPHToSec has already rounded to one decimal, so
        // it only affects the metric branch.
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (useUsUnits) {
            //mph
            return df.format(convertMPHToSec(speed, true)) + "MPH";
        } else {
            //m/s
            return df.format(speed) + "m/s";
        }
    }

    /**
     * UI显示-HINT
     *
     * @param speed_min
     * @param speed_max
     * @return
     */
    public static String convertMToMPHHint(float speed_min, float speed_max) {
        // US bounds are rounded to whole MPH. Metric bounds are printed with Float.toString, e.g.
        // "(1.0-10.0m/s)".
        if (useUsUnits) {
            DecimalFormat df = new DecimalFormat("0");
            df.setRoundingMode(RoundingMode.HALF_UP);

            double minMph = convertMPHToSec(speed_min, true);
            double maxMph = convertMPHToSec(speed_max, true);

            return "(" + df.format(minMph) + "-" + df.format(maxMph) + "MPH)";
        } else {
            return "(" + speed_min + "-" + speed_max + "m/s)";
        }
    }

    /**
     * UI显示-数值与单位分开
     *
     * @param speed
     * @return
     */
    public static Pair<String, String> convertMToMPHNew(double speed) {
        // Speed as a pair with Locale.US one-decimal formatting.
        String value = "";
        String unit = "";
        if (useUsUnits) {
            //mph
            value = String.format(Locale.US, "%.1f", convertMPHToSec(speed, true));
            unit = "MPH";
        } else {
            //m/s
            value = String.format(Locale.US, "%.1f", speed);
            unit = "m/s";
        }
        return new Pair<>(value, unit);
    }

    /**
     * 面积 平方米->公顷(英制)或亩
     *
     * @param mu      平方米
     * @param hasUnit
     * @return
     */
    public static double convertMu(double mu, boolean hasUnit) {
        // In US mode true multiplies square meters by 0.0001 to get hectares, and false reverses
        // it. Otherwise the input is always multiplied by 0.0015 whatever hasUnit is, and the Thai
        // flag is not read: 1000 gives 1.5.
        if (useUsUnits) {
            if (hasUnit) {
                return mu * 0.0001;
            } else {
                return mu / 0.0001;
            }
        }
        return mu * 0.0015;
    }


    /**
     * UI显示  HINT-单位g/hec->g/acre
     *
     * @param m_min
     * @param m_max
     * @return
     */
    public static String convertMuToAcreHint(double m_min, double m_max) {
        // The US branch converts both ends through convertHecTareToMu and labels them "g/hec". The
        // Chinese and Thai branches print the raw doubles. The last branch concatenates the
        // one-decimal doubles from convertHecTareToMu directly: 2 and 3 give "30.0~45.0l/hec".
        if (useUsUnits) {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);

            double min = convertHecTareToMu(m_min, true);
            double max = convertHecTareToMu(m_max, true);

            return df.format(min) + "~" + df.format(max) + "g/hec";
        } else if (useChineseUnits) {
            return m_min + "~" + m_max + "l/亩";
        } else if (useThaiUnits) {
            return m_min + "~" + m_max + "l/RAI";
        } else {
            DecimalFormat df = new DecimalFormat("0.0");
            df.setRoundingMode(RoundingMode.HALF_UP);
            return convertHecTareToMu(m_min, true) + "~" + convertHecTareToMu(m_max, true) + "l/hec";
        }
    }

    /**
     * UI显示  单位:针对流速，英制或公制，
     *
     * @param m
     * @return
     */
    public static String convertMuToAcreHint2(double m) {
        // Thai doubles the value here directly: 1.25 gives "2.5l/RAI". The Chinese branch and the
        // last branch only format, and US goes through convertHecTareToMu.
        DecimalFormat df = new DecimalFormat("0.0");
        df.setRoundingMode(RoundingMode.HALF_UP);

        if (useUsUnits) {
            return df.format(convertHecTareToMu(m, true)) + "g/hec";
        } else if (useChineseUnits) {
            return df.format(m) + "l/亩";
        } else if (useThaiUnits) {
            return df.format(m * 2) + "l/RAI";
        } else {
            return df.format(m) + "l/hec";
        }
    }


    /**
     * 面积
     *
     * @param area 平方米
     * @return
     */
    public static String convertToMu(double area) {
        // Converts through convertMu and shows two decimals. Every non-US locale, not only
        // Chinese, gets the Chinese label: 1000 m² gives "面积：1.50亩".
        DecimalFormat df = new DecimalFormat("0.00");
        area = convertMu(area, true);
        if (useUsUnits) {
            return "Area:" + df.format(area) + "hectare";
        }

        return "面积：" + df.format(area) + "亩";
    }

    /**
     * 默认公顷 m2->ha/mu/RAI
     *
     * @param area
     * @return
     */
    public static String getAreaFormat(float area) {
        // Square meters are scaled by 0.0015 for 亩, by 0.0015/2 for RAI or by 0.0001 for hectares,
        // then truncated to two decimals by keep2Decimal. Results not strictly above 0.01 fall
        // back to raw square meters. In the Chinese branch 5 m² gives 0.0075, then 0.00 and
        // "面积：5.00㎡", while 100 m² gives "面积：0.15亩". The non-US branch for other locales has no
        // "Area:" prefix.
        DecimalFormat df = new DecimalFormat("0.00");
        if (!useUsUnits) {
            if (useChineseUnits) {
                double a = keep2Decimal(0.0015f * area);
                if (a > 0.01) {
                    return "面积：" + df.format(a) + "亩";
                } else {
                    return "面积：" + df.format(area) + "㎡";
                }
            } else if (useThaiUnits) {
                double a = keep2Decimal(0.0015f * area / 2.0f);
                if (a > 0.01) {
                    return "Area:" + df.format(a) + "RAI";
                } else {
                    return "Area:" + df.format(area) + "㎡";
                }
            } else {

                double a = keep2Decimal(0.0001f * area);
                if (a > 0.01) {
                    return df.format(a) + "hec";
                } else {
                    return "Area:" + df.format(area) + "㎡";
                }
            }
        } else {
            double a = keep2Decimal(0.0001f * area);
            if (a > 0.01) {
                return "Area:" + df.format(a) + "hec";
            } else {
                return "Area:" + df.format(area) + "㎡";
            }
        }
    }

    /**
     * 默认公顷 m2->ha/mu/RAI
     *
     * @param area
     * @return
     */
    public static String getAreaFormat2(float area) {
        // Same branches and fallback as getAreaFormat, but without any label prefix.
        DecimalFormat df = new DecimalFormat("0.00");
        if (!useUsUnits) {
            if (useChineseUnits) {
                double a = keep2Decimal(0.0015f * area);
                if (a > 0.01) {
                    return df.format(a) + "亩";
                } else {
                    return df.format(area) + "㎡";
                }
            } else if (useThaiUnits) {
                double a = keep2Decimal(0.0015f * area / 2.0f);

                if (a > 0.01) {
                    return df.format(a) + "RAI";
                } else {
                    return df.format(area) + "㎡";
                }
            } else {
                double a = keep2Decimal(0.0001f * area);
                if (a > 0.01) {
                    return df.format(a) + "hec";
                } else {
                    return df.format(area) + "㎡";
                }
            }
        } else {
            double a = keep2Decimal(0.0001f * area);
            if (a > 0.01) {
                return df.format(a) + "hec";
            } else {
                return df.format(area) + "㎡";
            }
        }
    }

    /**
     * Truncates to two decimals and then %.1f rounds half-up to one. There is no square-meter
     * fallback, so small areas show "0.0": 1000 m² gives 0.1 and "0.1" in hectares. The unit stays
     * "hec" for US and for locales other than Chinese and Thai.
     */
    public static Pair<String, String> getAreaFormatNew(float value) {
        String v = "";
        String u = "hec";
        if (!useUsUnits) {
            if (useChineseUnits) {
                float a = UnitUtils.keep2Decimal(value * 0.0015f);
                v = String.format(Locale.US,"%.1f", a);
                u = "亩";
            } else if (useThaiUnits) {
                float a = UnitUtils.keep2Decimal(value * 0.0015f / 2.0f);
                v = String.format(Locale.US,"%.1f", a);
                u = "RAI";
            }else {
                float a = UnitUtils.keep2Decimal(value * 0.0001f);
                v = String.format(Locale.US,"%.1f", a);
            }
        } else {
            float a = UnitUtils.keep2Decimal(value * 0.0001f);
            v = String.format(Locale.US,"%.1f", a);
        }
        return new Pair<>(v, u);
    }

    public static String getUnitL() {
        if (useUsUnits) {
            return "gal";
        } else {
            return "L";
        }

    }

    public static String getUnitM() {
        if (useUsUnits) {
            return "Ft";
        } else {
            return "m";
        }
    }

    /**
     * Returns the same suffixes that convertMuToAcreHint2 appends in each branch.
     */
    public static String getUnitMuPer() {
        if (useUsUnits) {
            return "g/hec";
        } else if (useChineseUnits) {
            return "l/亩";
        } else if (useThaiUnits) {
            return "l/RAI";
        } else {
            return "l/hec";
        }
    }

    /**
     * The flags are cached statically, so a later change of preference or locale is only seen
     * after init is called again.
     */
    public static void init() {
        useUsUnits = AppPrefs.getInstance().getUsUnits();
        useChineseUnits = BaseApp.getInstance().isZH();
        useThaiUnits=BaseApp.getInstance().isTH();
    }

    /**
     * 默认保留两位小数
     *
     * @param value
     * @return
     */
    public static float keep2Decimal(float value) {
        // Float.toString gives the short decimal text rather than the exact binary value.
        // ROUND_DOWN then truncates toward zero: 0.159 gives 0.15 and -0.159 gives -0.15.
        BigDecimal b2 = new BigDecimal(Float.toString(value));
        return b2.setScale(2, BigDecimal.ROUND_DOWN).floatValue();
    }


    /**
     * 同上，输入为字符串
     *
     * @param v
     * @return
     */
    public static String convertMToFoot2(String v) {
        // String overload of convertMToFoot2. Blank input returns "0m" even in US mode, and
        // non-numeric text makes Float.valueOf throw NumberFormatException.
        if (StringUtil.isTrimBlank(v)) {
            return "0m";
        }
        float value = Float.valueOf(v);
        DecimalFormat df = new DecimalFormat("0.0");

        if (useUsUnits) {
            //ft
            return df.format(convertFtToM(value, true)) + "Ft";
        } else {
            //m
            return df.format(value) + "m";
        }

    }
}
