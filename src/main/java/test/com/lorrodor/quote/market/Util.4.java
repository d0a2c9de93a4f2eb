package test.com.lorrodor.quote.market;

import com.lorrodor.quote.market.IKLine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Static helpers with no state. They hold fixed price series written out as lists of Double, and
 * they turn those series into Kline objects paired by index.
 */
public class Util {

    /**
     * Returns a fixed series of prices for 600000 in a new ArrayList on every call, so a caller
     * may sort, trim or reverse its own list without affecting other callers. get_IKLine600000
     * uses these values as close prices. The values are written in the opposite order to the one
     * returned; see the reversal at the end. All values are positive, ranging from 6.48 to 61.59.
     */
    public static List<Double> get_600000() {
        List<Double> list = new ArrayList<Double>();

        // The blank lines that split the values into groups have no effect. Only the order and the
        // number of add calls matter, because get_IKLine600000 pairs these entries by position
        // with the low and high series. Not every group holds five values; two-value and
        // four-value groups appear further down.
        list.add(9.54);
        list.add(9.29);
        list.add(9.18);
        list.add(9.17);
        list.add(9.29);

        list.add(9.19);
        list.add(9.12);
        list.add(9.23);
        list.add(9.22);
        list.add(9.34);

        list.add(9.16);
        list.add(9.07);
        list.add(9.12);
        list.add(9.18);
        list.add(9.23);

        list.add(9.4);
        list.add(9.39);
        list.add(9.41);
        list.add(9.29);
        list.add(9.2);

        list.add(9.14);
        list.add(9.19);
        list.add(9.14);
        list.add(9.33);
        list.add(9.43);

        list.add(9.2);
        list.add(9.24);
        list.add(9.09);
        list.add(9.27);
        list.add(9.34);

        list.add(9.34);
        list.add(9.36);
        list.add(9.61);
        list.add(9.71);
        list.add(9.69);

        list.add(9.74);
        list.add(9.83);
        list.add(9.88);
        list.add(9.93);
        list.add(10.14);

        list.add(10.11);
        list.add(10.22);
        list.add(10.35);
        list.add(10.4);
        list.add(10.26);


        list.add(10.32);
        list.add(9.99);
        list.add(9.96);
        list.add(9.93);
        list.add(9.9);

        list.add(9.93);
        list.add(10.06);
        list.add(10.07);
        list.add(10.05);
        list.add(9.97);

        list.add(10.1);
        list.add(9.68);
        list.add(9.49);
        list.add(9.64);
        list.add(10.12);

        list.add(9.97);
        list.add(9.98);
        list.add(10.05);
        list.add(10.03);
        list.add(10.2);

        list.add(10.3);
        list.add(10.42);
        list.add(10.33);
        list.add(10.59);
        list.add(10.48);

        list.add(10.15);
        list.add(10.07);
        list.add(9.98);
        list.add(10.02);
        list.add(9.93);

        list.add(10.12);
        list.add(9.88);
        list.add(9.82);
        list.add(9.91);
        list.add(10.11);

        list.add(10.29);
        list.add(10.55);
        list.add(9.98);
        list.add(10.27);
        list.add(10.23);

        list.add(10.09);
        list.add(10.24);
        list.add(10.17);
        list.add(10.78);
        list.add(10.81);

        list.add(11.18);
        list.add(11.0);
        list.add(10.83);
        list.add(11.49);
        list.add(11.91);

        list.add(12.25);
        list.add(11.27);
        list.add(11.4);
        list.add(10.53);
        list.add(9.57);

        list.add(9.13);
        list.add(9.14);
        list.add(9.09);
        list.add(8.97);
        list.add(8.99);

        list.add(8.92);
        list.add(9.0);
        list.add(8.95);
        list.add(8.74);
        list.add(8.42);

        list.add(8.44);
        list.add(8.45);
        list.add(8.51);
        list.add(8.45);
        list.add(8.31);

        list.add(8.22);
        list.add(8.31);
        list.add(8.42);
        list.add(8.31);
        list.add(8.01);

        list.add(7.99);
        list.add(8.01);
        list.add(8.03);
        list.add(8.06);
        list.add(7.98);

        list.add(7.99);
        list.add(7.86);
        list.add(7.84);
        list.add(7.74);
        list.add(7.97);

        list.add(8.02);
        list.add(8.0);
        list.add(8.14);
        list.add(7.95);
        list.add(8.03);

        list.add(8.2);
        list.add(8.45);
        list.add(8.54);
        list.add(8.56);
        list.add(8.49);

        list.add(8.86);
        list.add(8.11);
        list.add(7.92);
        list.add(7.91);
        list.add(8.11);

        list.add(8.12);
        list.add(8.04);
        list.add(8.15);
        list.add(8.17);
        list.add(8.28);

        list.add(7.88);
        list.add(7.77);
        list.add(7.8);
        list.add(7.52);
        list.add(8.28);

        list.add(8.42);
        list.add(8.89);
        list.add(9.07);
        list.add(9.01);
        list.add(9.02);

        list.add(9.02);
        list.add(9.35);
        list.add(9.45);
        list.add(9.65);
        list.add(9.74);

        list.add(9.84);
        list.add(10.47);
        list.add(10.54);
        list.add(10.52);
        list.add(10.55);

        list.add(10.29);
        list.add(10.2);
        list.add(10.15);
        list.add(10.36);
        list.add(10.34);

        list.add(10.41);
        list.add(10.24);
        list.add(10.15);
        list.add(9.99);
        list.add(9.97);

        list.add(10.02);
        list.add(10.03);
        list.add(9.97);
        list.add(10.05);
        list.add(10.06);

        list.add(10.13);
        list.add(10.01);
        list.add(9.82);
        list.add(9.88);
        list.add(9.91);

        list.add(10.03);
        list.add(9.84);
        list.add(10.22);
        list.add(10.14);
        list.add(9.63);

        list.add(9.59);
        list.add(9.74);
        list.add(9.83);
        list.add(9.94);
        list.add(10.02);

        list.add(10.0);
        list.add(10.04);
        list.add(9.92);
        list.add(10.06);
        list.add(10.03);

        list.add(10.05);
        list.add(10.13);
        list.add(10.02);
        list.add(10.76);
        list.add(10.7);

        list.add(11.04);
        list.add(11.06);
        list.add(11.1);
        list.add(11.19);
        list.add(10.65);

        list.add(10.48);
        list.add(10.51);
        list.add(10.45);
        list.add(10.25);
        list.add(10.29);

        // get_IKLine600000 reads only the 220 values written from the top of this method down to
        // the 10.29 just above. Values from here on still appear in get_600000's result but don't
        // reach that method. Adding or removing a value above this point changes which closes
        // get_IKLine600000 sees. It also shifts how those closes pair with the low and high
        // series.
        list.add(10.47);
        list.add(10.71);
        list.add(10.76);
        list.add(11.11);
        list.add(11.07);

        list.add(10.39);
        list.add(11.17);
        list.add(11.06);
        list.add(10.39);
        list.add(10.33);

        list.add(10.32);
        list.add(10.14);
        list.add(10.22);
        list.add(10.81);
        list.add(11.1);

        list.add(11.26);
        list.add(11.34);
        list.add(11.43);
        list.add(12.0);
        list.add(11.87);

        list.add(12.07);
        list.add(11.95);
        list.add(11.48);
        list.add(11.24);
        list.add(11.3);

        list.add(11.18);
        list.add(10.66);
        list.add(10.61);
        list.add(10.6);
        list.add(10.48);

        list.add(10.4);
        list.add(10.16);
        list.add(10.03);
        list.add(10.12);
        list.add(10.33);

        list.add(10.35);
        list.add(9.82);
        list.add(10.04);
        list.add(10.14);
        list.add(10.12);

        list.add(10.32);
        list.add(10.02);
        list.add(9.92);
        list.add(9.59);
        list.add(9.39);

        list.add(9.46);
        list.add(9.45);
        list.add(9.09);
        list.add(8.97);
        list.add(9.06);

        list.add(9.05);
        list.add(9.14);
        list.add(9.07);
        list.add(8.9);
        list.add(8.29);

        list.add(8.4);
        list.add(8.28);
        list.add(8.33);
        list.add(8.26);
        list.add(7.89);

        list.add(7.88);
        list.add(7.43);
        list.add(7.35);
        list.add(7.46);
        list.add(7.41);

        list.add(7.44);
        list.add(7.46);
        list.add(7.47);
        list.add(7.51);
        list.add(7.44);

        list.add(7.47);
        list.add(7.35);

        list.add(7.37);
        list.add(7.36);
        list.add(7.42);
        list.add(7.5);

        list.add(7.49);
        list.add(7.63);
        list.add(7.53);
        list.add(7.54);
        list.add(7.69);

        list.add(7.68);
        list.add(7.73);
        list.add(7.68);
        list.add(7.64);
        list.add(7.51);

        list.add(7.48);
        list.add(7.47);
        list.add(7.46);
        list.add(7.53);
        list.add(7.59);

        list.add(7.57);
        list.add(7.65);
        list.add(7.58);
        list.add(7.62);
        list.add(7.55);

        list.add(7.46);
        list.add(7.41);
        list.add(7.45);
        list.add(7.41);
        list.add(7.44);

        list.add(7.45);
        list.add(7.32);
        list.add(7.38);
        list.add(7.32);
        list.add(7.11);

        list.add(7.16);
        list.add(7.17);
        list.add(7.21);
        list.add(7.23);
        list.add(7.34);

        list.add(7.35);
        list.add(7.41);
        list.add(7.52);
        list.add(7.45);
        list.add(7.48);

        list.add(7.49);
        list.add(7.56);
        list.add(7.6);
        list.add(7.38);
        list.add(7.32);

        list.add(7.46);
        list.add(7.58);
        list.add(7.61);
        list.add(7.61);
        list.add(7.55);

        list.add(7.6);
        list.add(7.4);
        list.add(7.49);
        list.add(7.52);
        list.add(7.52);

        list.add(7.51);
        list.add(7.52);
        list.add(7.55);
        list.add(7.53);
        list.add(7.58);

        list.add(7.8);
        list.add(7.75);
        list.add(7.8);
        list.add(7.75);
        list.add(7.73);

        list.add(7.69);
        list.add(7.72);
        list.add(7.74);
        list.add(7.75);
        list.add(7.65);

        list.add(7.66);
        list.add(7.56);
        list.add(7.49);
        list.add(7.4);
        list.add(7.41);

        list.add(7.46);
        list.add(7.45);
        list.add(7.61);
        list.add(7.69);
        list.add(7.67);

        list.add(7.69);
        list.add(7.63);
        list.add(7.73);
        list.add(7.67);
        list.add(7.71);

        list.add(7.7);
        list.add(7.67);
        list.add(7.97);
        list.add(8.07);
        list.add(8.12);

        list.add(8.09);
        list.add(8.09);
        list.add(8.13);
        list.add(8.01);
        list.add(8.05);

        list.add(8.06);
        list.add(8.35);
        list.add(8.44);
        list.add(8.5);
        list.add(8.49);

        list.add(8.46);
        list.add(8.47);
        list.add(8.27);
        list.add(8.29);
        list.add(8.34);

        list.add(8.34);
        list.add(8.56);
        list.add(8.62);
        list.add(8.56);
        list.add(8.59);

        list.add(8.78);
        list.add(8.77);
        list.add(8.82);
        list.add(8.95);
        list.add(8.87);

        list.add(8.79);
        list.add(8.85);
        list.add(8.89);
        list.add(8.96);
        list.add(8.87);

        list.add(8.86);
        list.add(8.97);
        list.add(8.91);
        list.add(9.04);
        list.add(9.08);

        list.add(9.16);
        list.add(9.16);
        list.add(9.2);
        list.add(9.36);
        list.add(9.42);

        list.add(9.49);
        list.add(9.46);
        list.add(9.56);
        list.add(9.41);
        list.add(9.37);

        list.add(9.35);
        list.add(9.38);
        list.add(9.24);
        list.add(9.31);
        list.add(9.12);

        list.add(9.12);
        list.add(8.93);
        list.add(9.06);
        list.add(9.14);
        list.add(9.12);

        list.add(8.89);
        list.add(8.92);
        list.add(8.84);
        list.add(8.94);
        list.add(8.93);

        list.add(8.93);
        list.add(8.87);
        list.add(8.97);
        list.add(9.12);
        list.add(9.13);

        list.add(9.06);
        list.add(9.12);
        list.add(9.08);
        list.add(9.12);
        list.add(9.28);

        list.add(9.25);
        list.add(9.19);
        list.add(9.36);
        list.add(9.47);
        list.add(9.38);

        list.add(9.47);
        list.add(9.46);
        list.add(9.34);
        list.add(9.44);
        list.add(9.58);

        list.add(9.69);
        list.add(9.55);
        list.add(9.54);
        list.add(9.66);
        list.add(9.48);

        list.add(9.51);
        list.add(9.33);
        list.add(9.32);
        list.add(9.28);
        list.add(9.26);

        list.add(9.26);
        list.add(9.19);
        list.add(9.23);
        list.add(9.19);
        list.add(9.27);

        list.add(9.37);
        list.add(9.4);
        list.add(9.45);
        list.add(9.24);
        list.add(9.39);

        list.add(9.44);
        list.add(9.4);
        list.add(9.08);
        list.add(9.22);
        list.add(9.22);

        list.add(9.42);
        list.add(9.2);
        list.add(9.04);
        list.add(9.2);
        list.add(8.97);

        list.add(9.04);
        list.add(9.09);
        list.add(9.0);
        list.add(9.07);
        list.add(8.95);

        list.add(8.71);
        list.add(8.65);
        list.add(8.41);
        list.add(8.49);
        list.add(8.35);

        list.add(8.38);
        list.add(8.44);
        list.add(8.47);
        list.add(8.54);
        list.add(8.53);

        list.add(8.53);
        list.add(8.59);
        list.add(8.61);
        list.add(8.62);
        list.add(8.49);

        list.add(8.6);
        list.add(8.58);
        list.add(8.66);
        list.add(8.7);
        list.add(8.78);

        list.add(8.78);
        list.add(8.73);
        list.add(8.8);
        list.add(8.8);
        list.add(8.81);

        list.add(8.5);
        list.add(8.73);
        list.add(8.6);
        list.add(8.62);
        list.add(8.7);

        list.add(8.69);
        list.add(8.75);
        list.add(8.74);
        list.add(8.8);
        list.add(8.86);

        list.add(8.92);
        list.add(9.18);
        list.add(9.21);
        list.add(9.08);
        list.add(9.05);

        list.add(9.27);
        list.add(9.21);
        list.add(9.18);
        list.add(9.31);
        list.add(9.24);

        list.add(9.36);
        list.add(9.18);
        list.add(9.21);
        list.add(9.38);
        list.add(9.26);

        list.add(9.18);
        list.add(9.16);
        list.add(9.16);
        list.add(8.89);
        list.add(8.73);

        list.add(8.84);
        list.add(8.78);
        list.add(8.92);
        list.add(8.83);
        list.add(8.87);

        list.add(8.85);
        list.add(8.57);
        list.add(8.42);
        list.add(8.54);
        list.add(8.45);

        list.add(8.43);
        list.add(8.52);
        list.add(8.44);
        list.add(8.73);
        list.add(8.82);

        list.add(9.09);
        list.add(8.86);
        list.add(8.81);
        list.add(8.98);
        list.add(8.95);

        list.add(9.1);
        list.add(9.15);
        list.add(9.3);
        list.add(9.26);
        list.add(9.29);

        list.add(9.11);
        list.add(9.15);
        list.add(9.29);
        list.add(9.37);
        list.add(9.29);

        list.add(9.19);
        list.add(9.18);
        list.add(9.46);
        list.add(9.48);
        list.add(9.1);

        list.add(9.18);
        list.add(8.98);
        list.add(9.02);
        list.add(9.12);
        list.add(9.28);

        list.add(9.35);
        list.add(9.37);
        list.add(9.03);
        list.add(9.1);
        list.add(8.91);

        list.add(8.87);
        list.add(8.73);
        list.add(9.03);
        list.add(9.28);
        list.add(9.26);

        list.add(9.26);
        list.add(9.32);
        list.add(9.4);
        list.add(9.22);
        list.add(9.39);

        list.add(9.42);
        list.add(9.43);
        list.add(9.7);
        list.add(9.73);
        list.add(9.84);

        list.add(9.85);
        list.add(10.0);
        list.add(10.09);
        list.add(10.1);
        list.add(10.01);

        list.add(9.88);
        list.add(10.05);
        list.add(10.14);
        list.add(9.93);
        list.add(9.92);

        list.add(10.05);
        list.add(10.1);
        list.add(9.74);
        list.add(9.84);
        list.add(9.76);

        list.add(10.0);
        list.add(10.07);
        list.add(10.1);
        list.add(9.74);
        list.add(9.63);

        list.add(9.68);
        list.add(9.65);
        list.add(9.56);
        list.add(9.61);
        list.add(9.72);

        list.add(9.92);
        list.add(9.79);
        list.add(9.74);
        list.add(9.69);
        list.add(9.92);

        list.add(10.1);
        list.add(10.09);
        // Between the neighbouring values 10.09 and 13.21, the series steps up by about 30.9%.
        // After the reversal, this reads as a drop of about 23.6%.
        list.add(13.21);
        list.add(13.74);
        list.add(13.86);

        list.add(13.8);
        list.add(13.69);
        list.add(13.65);
        list.add(13.6);
        list.add(13.85);

        list.add(13.86);
        list.add(14.24);
        list.add(14.14);
        list.add(14.15);
        list.add(13.91);

        list.add(13.69);
        list.add(13.83);
        list.add(13.65);
        list.add(13.88);
        list.add(13.97);

        list.add(13.76);
        list.add(13.82);
        list.add(13.88);
        list.add(13.83);
        list.add(14.29);
        list.add(14.28);
        list.add(14.62);
        list.add(14.75);
        list.add(14.54);
        list.add(14.45);
        list.add(14.55);
        list.add(14.51);
        list.add(14.57);
        list.add(15.0);
        list.add(15.08);
        list.add(14.96);
        list.add(14.99);
        list.add(14.43);
        list.add(14.53);
        list.add(14.52);
        list.add(14.55);
        list.add(14.59);
        list.add(14.14);
        list.add(13.62);
        list.add(13.85);
        list.add(13.62);
        list.add(13.44);
        list.add(13.4);
        list.add(13.18);
        list.add(13.28);
        list.add(13.18);
        list.add(12.94);
        list.add(12.9);
        list.add(12.86);
        list.add(13.01);
        list.add(12.91);
        list.add(13.12);
        list.add(13.1);
        list.add(13.24);
        list.add(13.61);
        list.add(13.63);
        list.add(13.61);
        list.add(13.56);
        list.add(13.45);
        list.add(13.18);
        list.add(12.95);
        list.add(12.71);
        list.add(12.65);
        list.add(12.6);
        list.add(12.61);
        list.add(12.65);
        list.add(13.01);
        list.add(13.04);
        list.add(13.08);
        list.add(12.96);
        list.add(13.03);
        list.add(13.14);
        list.add(12.75);
        list.add(12.77);
        list.add(12.63);
        list.add(12.76);
        list.add(12.72);
        list.add(12.69);
        list.add(12.83);
        list.add(12.88);
        list.add(12.87);
        list.add(12.74);
        list.add(12.75);
        list.add(12.48);
        list.add(12.82);
        list.add(12.69);
        list.add(12.61);

        list.add(13.14);
        list.add(13.34);
        list.add(13.49);
        list.add(13.4);
        list.add(13.07);
        list.add(13.23);
        list.add(12.67);
        list.add(12.71);
        list.add(12.61);
        list.add(12.39);
        list.add(12.31);
        list.add(12.39);
        list.add(12.38);
        list.add(12.51);
        list.add(12.74);
        list.add(12.7);
        list.add(12.54);
        list.add(12.79);
        list.add(12.43);
        list.add(12.72);
        list.add(12.79);
        list.add(12.94);
        list.add(12.95);
        list.add(13.0);
        list.add(12.78);
        list.add(12.7);
        list.add(12.91);
        list.add(13.06);
        list.add(13.05);
        list.add(12.82);
        list.add(12.79);
        list.add(12.74);
        list.add(12.69);
        list.add(12.96);
        list.add(13.04);
        list.add(13.0);
        list.add(12.79);
        list.add(12.66);
        list.add(12.87);
        list.add(13.12);
        list.add(13.19);
        list.add(13.13);
        list.add(13.03);

        list.add(13.53);
        list.add(13.38);
        list.add(14.24);
        list.add(14.12);
        list.add(14.51);
        list.add(14.91);
        list.add(14.72);
        list.add(14.7);
        list.add(14.69);
        list.add(14.5);
        list.add(14.65);
        list.add(14.48);
        list.add(14.57);
        list.add(14.43);
        list.add(14.62);
        list.add(14.72);
        list.add(14.55);
        list.add(14.69);
        list.add(15.27);
        list.add(15.36);
        list.add(15.35);
        list.add(15.25);
        list.add(14.39);
        list.add(14.44);
        list.add(13.96);
        list.add(13.89);
        list.add(13.36);
        list.add(12.96);
        list.add(12.49);
        list.add(12.58);
        list.add(12.93);
        list.add(12.94);
        list.add(12.96);
        list.add(13.02);
        list.add(13.33);
        list.add(13.5);
        list.add(13.49);
        list.add(13.51);
        list.add(13.54);
        list.add(13.89);
        list.add(14.16);
        list.add(14.23);
        list.add(13.95);
        list.add(14.07);
        list.add(13.99);
        list.add(13.99);
        list.add(14.1);
        list.add(13.98);
        list.add(13.97);
        list.add(14.03);
        list.add(14.38);
        list.add(14.34);
        list.add(14.19);
        list.add(14.45);
        list.add(14.3);
        list.add(14.41);
        list.add(14.3);
        list.add(13.99);
        list.add(13.89);
        list.add(14.12);
        list.add(14.07);
        list.add(14.6);
        list.add(14.69);
        list.add(14.53);
        list.add(14.79);
        list.add(14.91);
        list.add(15.3);
        list.add(14.98);
        list.add(15.08);
        list.add(15.07);
        list.add(14.61);
        list.add(14.89);
        list.add(14.92);
        list.add(14.8);
        list.add(14.65);
        list.add(14.65);
        list.add(14.53);
        list.add(14.15);
        list.add(14.1);
        list.add(14.41);
        list.add(14.17);
        list.add(14.43);
        list.add(14.23);
        list.add(13.79);
        list.add(13.76);
        list.add(13.83);
        list.add(13.53);
        list.add(13.67);
        list.add(13.5);
        list.add(13.6);
        list.add(13.76);

        list.add(14.43);
        list.add(14.4);
        list.add(14.34);
        list.add(14.25);
        list.add(14.49);
        list.add(14.48);
        list.add(13.9);
        list.add(13.85);
        list.add(13.82);
        list.add(13.7);
        // Between the neighbouring values 13.7 and 18.5, the series steps up by about 35.0%. After
        // the reversal, this reads as a drop of about 25.9%.
        list.add(18.5);
        list.add(17.4);
        list.add(17.64);
        list.add(18.17);
        list.add(18.2);
        list.add(18.4);
        list.add(18.42);
        list.add(18.54);
        list.add(19.13);
        list.add(19.31);
        list.add(19.11);
        list.add(19.14);
        list.add(19.74);
        list.add(19.23);
        list.add(18.91);
        list.add(19.26);
        list.add(19.35);
        list.add(18.66);
        list.add(19.4);
        list.add(19.71);
        list.add(19.19);
        list.add(18.75);
        list.add(18.98);
        list.add(18.55);
        list.add(19.04);
        list.add(20.31);
        list.add(20.19);
        list.add(20.59);
        list.add(20.19);
        list.add(20.11);
        list.add(20.46);
        list.add(20.39);
        list.add(20.19);
        list.add(20.86);
        list.add(20.54);
        list.add(20.56);
        list.add(22.06);
        list.add(22.77);
        list.add(22.88);
        list.add(23.03);
        list.add(22.43);
        list.add(22.94);
        list.add(22.58);
        list.add(22.78);
        list.add(22.99);
        list.add(22.91);
        list.add(22.85);
        list.add(22.78);
        list.add(22.98);
        list.add(22.26);
        list.add(21.61);
        list.add(22.03);
        list.add(22.0);
        list.add(22.21);
        list.add(21.8);
        list.add(21.7);
        list.add(21.67);
        list.add(21.19);
        list.add(20.68);
        list.add(21.04);
        list.add(21.3);
        list.add(20.74);
        list.add(19.66);
        list.add(19.49);
        list.add(19.68);
        list.add(19.81);
        list.add(19.64);
        list.add(19.68);
        list.add(19.42);
        list.add(19.22);
        list.add(19.42);
        list.add(19.66);
        list.add(19.89);
        list.add(19.24);
        list.add(19.22);
        list.add(19.62);
        list.add(19.7);
        list.add(19.86);
        list.add(20.69);
        list.add(20.46);
        list.add(20.9);
        list.add(20.47);
        list.add(19.79);
        list.add(20.35);
        list.add(20.24);
        list.add(20.04);
        list.add(19.97);
        list.add(19.83);
        list.add(20.8);
        list.add(20.69);

        list.add(20.69);
        list.add(20.46);
        list.add(20.93);
        list.add(21.35);
        list.add(21.19);

        list.add(21.69);
        list.add(21.63);
        list.add(20.93);
        list.add(20.77);
        list.add(20.35);
        list.add(20.69);
        list.add(20.06);
        list.add(20.01);
        list.add(20.65);
        list.add(20.73);

        list.add(21.4);
        list.add(21.88);
        list.add(22.01);
        list.add(22.47);
        list.add(22.11);
        list.add(22.09);
        list.add(21.91);

        list.add(22.47);
        list.add(23.02);
        list.add(23.2);
        list.add(22.11);
        list.add(22.27);

        list.add(22.06);
        list.add(22.02);
        list.add(21.46);
        list.add(21.99);
        list.add(23.18);

        list.add(23.01);
        list.add(23.59);
        list.add(23.62);
        list.add(23.8);
        list.add(23.98);

        list.add(24.04);
        list.add(24.01);
        list.add(23.42);
        list.add(23.11);
        list.add(23.26);

        list.add(23.49);
        list.add(23.51);
        list.add(23.63);
        list.add(23.55);
        list.add(23.67);

        list.add(23.17);
        list.add(22.97);
        list.add(21.74);
        list.add(21.57);
        list.add(21.83);

        list.add(21.99);
        list.add(22.83);
        list.add(22.92);
        list.add(22.43);
        list.add(22.65);

        list.add(22.81);
        list.add(22.32);
        list.add(21.58);
        list.add(21.38);
        list.add(21.29);

        list.add(21.13);
        list.add(20.74);
        list.add(20.99);
        list.add(19.65);
        list.add(19.67);

        list.add(19.1);
        list.add(19.54);
        list.add(20.06);
        list.add(19.19);
        list.add(19.06);

        list.add(19.85);
        list.add(20.46);
        list.add(21.5);
        list.add(21.13);
        list.add(21.79);

        list.add(21.62);
        list.add(21.53);
        list.add(19.74);
        list.add(20.07);
        list.add(20.22);

        list.add(19.94);
        list.add(20.17);
        list.add(20.23);
        list.add(19.27);
        list.add(18.54);

        list.add(17.84);
        list.add(19.0);
        list.add(20.16);
        list.add(20.69);
        list.add(20.78);

        list.add(22.34);
        list.add(22.71);
        list.add(22.25);
        list.add(21.34);
        list.add(22.37);

        list.add(22.34);
        list.add(23.54);
        list.add(23.88);
        list.add(23.12);
        list.add(24.34);

        list.add(24.43);
        list.add(24.87);
        list.add(25.18);
        list.add(25.63);
        list.add(26.31);

        list.add(27.1);
        list.add(27.17);
        list.add(26.89);
        list.add(25.01);
        list.add(25.59);

        list.add(25.69);
        list.add(25.26);
        list.add(25.55);
        list.add(25.17);
        list.add(24.87);

        list.add(25.29);
        list.add(25.06);
        list.add(25.07);
        list.add(24.26);
        list.add(24.2);

        list.add(23.44);
        list.add(24.22);
        list.add(24.45);
        list.add(24.31);
        list.add(24.55);

        list.add(25.4);
        list.add(24.93);
        list.add(24.48);
        list.add(24.14);
        list.add(23.02);

        list.add(23.21);
        list.add(22.98);
        list.add(22.14);
        list.add(22.35);
        list.add(22.45);

        list.add(22.14);
        list.add(21.8);
        list.add(21.39);
        list.add(21.16);
        list.add(21.05);

        list.add(21.42);
        list.add(20.43);
        list.add(21.04);
        list.add(21.0);
        list.add(21.32);

        // Between the neighbouring values 21.32 and 30.59, the series steps up by about 43.5%.
        // After the reversal, this reads as a drop of about 30.3%.
        list.add(30.59);
        list.add(30.28);
        list.add(30.06);
        list.add(28.73);
        list.add(26.12);

        list.add(26.45);
        list.add(25.65);
        list.add(24.61);
        list.add(24.88);
        list.add(24.8);

        list.add(24.8);
        list.add(25.57);
        list.add(25.99);
        list.add(25.18);
        list.add(25.14);

        list.add(24.82);
        list.add(25.31);
        list.add(25.39);
        list.add(24.9);
        list.add(24.82);

        list.add(24.6);
        list.add(24.49);
        list.add(23.82);
        list.add(23.17);
        list.add(23.06);

        list.add(21.05);
        list.add(20.82);
        list.add(21.37);
        list.add(21.67);
        list.add(21.68);

        list.add(22.09);
        list.add(22.54);
        list.add(22.03);
        list.add(22.46);
        list.add(22.51);

        list.add(22.74);
        list.add(22.53);
        list.add(22.22);
        list.add(22.03);
        list.add(20.94);

        list.add(21.89);
        list.add(22.27);
        list.add(21.86);
        list.add(21.81);
        list.add(21.92);

        list.add(22.0);
        list.add(22.17);
        list.add(21.71);
        list.add(20.76);
        list.add(20.48);

        list.add(20.21);
        list.add(19.31);
        list.add(19.7);
        list.add(19.39);
        list.add(19.64);

        list.add(19.0);
        list.add(18.19);
        list.add(18.28);
        list.add(18.59);
        list.add(18.93);

        list.add(18.53);
        list.add(19.43);
        list.add(19.19);
        list.add(18.63);
        list.add(16.94);

        list.add(17.62);
        list.add(17.78);
        list.add(17.21);
        list.add(17.09);
        list.add(16.43);

        list.add(17.58);
        list.add(16.84);
        list.add(16.68);
        list.add(16.99);
        list.add(17.77);

        list.add(18.12);
        list.add(17.4);
        list.add(16.93);
        list.add(17.56);
        list.add(17.75);

        list.add(17.79);
        list.add(17.56);
        list.add(17.11);
        list.add(17.53);
        list.add(16.69);

        list.add(16.31);
        list.add(16.69);
        list.add(16.48);
        list.add(16.37);
        list.add(16.2);

        list.add(15.96);
        list.add(15.62);
        list.add(15.11);
        list.add(15.12);
        list.add(13.99);

        list.add(14.3);
        list.add(14.09);
        list.add(13.65);
        list.add(14.29);
        list.add(14.48);

        list.add(13.72);
        list.add(13.25);
        list.add(13.31);
        list.add(13.18);
        list.add(13.41);

        list.add(13.45);
        list.add(13.74);
        list.add(13.66);
        list.add(14.24);
        list.add(14.67);

        list.add(14.83);
        list.add(13.8);
        list.add(14.04);
        list.add(14.03);
        list.add(13.88);

        list.add(14.86);
        list.add(15.43);
        list.add(14.15);
        list.add(14.77);
        list.add(13.57);

        list.add(13.36);
        list.add(12.9);
        list.add(12.07);
        list.add(12.19);
        list.add(11.99);

        list.add(12.92);
        list.add(12.99);
        list.add(13.14);
        list.add(13.27);
        list.add(14.19);

        list.add(14.76);
        list.add(13.73);
        list.add(15.26);
        list.add(14.95);
        list.add(14.81);

        list.add(14.18);
        list.add(13.82);
        list.add(14.04);
        list.add(12.76);
        list.add(12.13);

        list.add(12.76);
        list.add(12.02);
        list.add(11.95);
        list.add(11.74);
        list.add(12.17);

        list.add(11.86);
        list.add(12.1);
        list.add(11.01);
        list.add(12.14);
        list.add(12.91);

        list.add(13.27);
        list.add(13.58);
        list.add(14.09);
        list.add(13.35);
        list.add(13.16);

        list.add(13.92);
        list.add(13.33);
        list.add(13.53);
        list.add(12.3);
        list.add(12.88);

        list.add(12.94);
        list.add(13.86);
        list.add(14.06);
        list.add(15.62);
        list.add(15.68);

        list.add(15.35);
        list.add(15.66);
        list.add(16.79);
        list.add(15.26);
        list.add(13.87);

        list.add(13.34);
        list.add(14.34);
        list.add(15.93);
        list.add(15.93);
        list.add(17.25);

        list.add(17.71);
        list.add(17.67);
        list.add(17.99);
        list.add(18.94);
        list.add(19.19);

        list.add(20.07);
        list.add(20.69);
        list.add(21.97);
        list.add(21.32);
        list.add(20.99);

        list.add(20.75);
        list.add(21.25);
        list.add(21.23);
        list.add(21.92);
        list.add(22.58);

        list.add(20.53);
        list.add(20.12);
        list.add(21.26);
        list.add(21.11);
        list.add(21.27);

        list.add(21.54);
        list.add(21.91);
        list.add(21.67);
        list.add(23.16);
        list.add(23.7);

        list.add(23.25);
        list.add(23.29);
        list.add(23.88);
        list.add(22.71);
        list.add(23.44);

        list.add(23.55);
        list.add(24.05);
        list.add(23.91);
        list.add(23.69);
        list.add(21.9);

        list.add(22.01);
        list.add(22.13);
        list.add(21.3);
        list.add(20.42);
        list.add(20.81);

        list.add(21.83);

        list.add(23.5);
        list.add(23.29);
        list.add(23.69);
        list.add(23.44);

        list.add(22.39);
        list.add(22.41);
        list.add(20.95);
        list.add(20.42);
        list.add(20.2);

        list.add(20.13);
        list.add(22.0);
        list.add(22.99);
        list.add(24.53);
        list.add(24.92);

        list.add(24.5);
        list.add(24.03);
        list.add(24.4);
        list.add(23.03);
        list.add(25.23);

        list.add(24.09);
        list.add(24.0);
        list.add(23.87);
        list.add(24.13);
        list.add(24.73);

        list.add(25.75);
        list.add(28.61);
        list.add(28.79);
        list.add(28.38);
        list.add(28.69);

        list.add(28.44);
        list.add(28.12);
        list.add(27.55);
        list.add(28.56);
        list.add(27.27);

        list.add(27.26);
        list.add(28.26);
        list.add(27.7);
        list.add(28.58);
        list.add(28.59);

        list.add(30.22);
        list.add(30.62);
        list.add(30.08);
        list.add(31.03);
        list.add(28.54);

        list.add(29.28);
        list.add(28.08);
        list.add(29.59);
        list.add(29.32);
        list.add(31.65);

        list.add(32.66);
        list.add(32.4);
        list.add(29.79);
        list.add(29.23);
        list.add(29.32);

        list.add(29.72);
        list.add(35.29);
        list.add(32.61);
        list.add(31.04);
        list.add(30.52);

        list.add(30.51);
        list.add(31.31);
        list.add(32.08);
        list.add(32.2);
        list.add(34.82);

        list.add(34.41);
        list.add(34.43);
        list.add(37.33);
        list.add(37.48);
        list.add(36.5);

        list.add(36.3);
        list.add(35.35);
        list.add(35.4);
        list.add(35.82);
        list.add(33.26);

        list.add(33.04);
        list.add(31.43);
        list.add(30.85);
        list.add(34.28);
        list.add(34.7);

        list.add(32.58);
        list.add(32.62);
        list.add(32.44);
        list.add(33.77);
        list.add(33.3);

        list.add(35.45);
        list.add(36.46);
        list.add(39.44);
        list.add(40.1);
        list.add(39.15);

        list.add(38.98);
        list.add(42.83);
        list.add(42.13);
        list.add(40.89);
        list.add(40.62);

        list.add(40.49);
        list.add(39.0);
        list.add(39.98);
        list.add(43.23);
        list.add(45.98);

        list.add(51.09);
        list.add(50.22);
        list.add(48.82);
        list.add(50.03);
        list.add(48.98);

        list.add(51.4);
        list.add(51.95);
        list.add(47.23);
        list.add(46.0);
        list.add(47.73);

        list.add(50.39);
        list.add(50.59);
        list.add(53.2);
        list.add(51.46);
        list.add(52.21);

        list.add(50.0);
        list.add(54.06);
        list.add(57.05);
        list.add(56.47);
        list.add(55.82);

        list.add(59.14);
        list.add(59.19);
        list.add(61.59);
        list.add(56.96);
        list.add(56.86);

        list.add(56.39);
        list.add(55.99);
        list.add(53.01);
        list.add(50.87);
        list.add(53.55);

        list.add(52.8);
        list.add(51.57);
        list.add(50.09);
        list.add(50.24);
        list.add(50.07);

        list.add(49.13);
        list.add(49.41);
        list.add(47.37);
        list.add(46.02);
        list.add(46.51);

        list.add(49.47);
        list.add(48.47);
        list.add(49.93);
        list.add(53.06);
        list.add(54.26);

        list.add(55.6);
        list.add(55.77);
        list.add(53.96);
        list.add(53.17);
        list.add(53.66);

        list.add(51.89);
        list.add(51.71);
        list.add(47.96);
        list.add(47.69);
        list.add(47.82);

        list.add(48.0);
        list.add(46.92);
        list.add(49.36);
        list.add(50.28);
        list.add(50.8);

        list.add(52.86);
        list.add(54.78);
        list.add(53.91);
        list.add(52.88);
        list.add(55.44);

        list.add(53.68);
        list.add(52.93);
        list.add(55.68);
        list.add(54.2);
        list.add(54.91);

        list.add(57.87);
        list.add(59.68);
        list.add(58.79);
        list.add(57.75);
        list.add(58.05);

        list.add(58.07);
        list.add(55.07);
        list.add(54.97);
        list.add(52.59);
        list.add(52.0);

        list.add(51.21);
        list.add(51.65);
        list.add(54.73);
        list.add(55.07);
        list.add(53.96);

        list.add(54.99);
        list.add(55.97);
        list.add(54.13);
        list.add(54.98);
        list.add(55.1);



        list.add(52.5);
        list.add(50.4);
        list.add(48.71);
        list.add(49.72);
        list.add(50.2);

        list.add(48.98);
        list.add(49.74);
        list.add(49.52);
        list.add(49.9);
        list.add(51.56);

        list.add(50.91);
        list.add(50.91);
        list.add(49.76);
        list.add(50.95);
        list.add(53.19);

        list.add(51.91);
        list.add(53.25);
        list.add(53.19);
        list.add(54.37);
        list.add(56.04);

        list.add(55.0);
        list.add(52.96);
        list.add(51.88);
        list.add(52.0);
        list.add(52.01);

        list.add(52.68);
        list.add(49.95);
        list.add(49.39);
        list.add(46.9);
        list.add(44.96);

        list.add(42.04);
        list.add(44.27);
        list.add(45.95);
        list.add(45.48);
        list.add(44.0);

        list.add(44.59);
        list.add(45.2);
        list.add(44.0);
        list.add(44.09);
        list.add(45.04);

        list.add(44.23);
        list.add(41.81);
        list.add(40.39);
        list.add(40.25);
        list.add(41.0);

        list.add(40.47);
        list.add(41.38);
        list.add(42.3);
        list.add(41.83);
        list.add(41.68);

        list.add(41.07);
        list.add(37.38);
        list.add(36.58);
        list.add(36.33);
        list.add(34.89);

        list.add(36.44);
        list.add(37.3);
        list.add(36.45);
        list.add(36.16);
        list.add(35.63);

        list.add(34.64);
        list.add(33.55);
        list.add(34.28);
        list.add(35.89);
        list.add(35.48);

        list.add(36.59);
        list.add(37.59);
        list.add(38.65);
        list.add(37.19);
        list.add(37.87);

        list.add(37.39);
        list.add(36.4);
        list.add(35.31);
        list.add(36.97);
        list.add(36.99);

        list.add(35.91);
        list.add(34.19);
        list.add(33.63);
        list.add(32.39);
        list.add(32.32);

        list.add(31.6);
        list.add(32.73);
        list.add(32.27);
        list.add(32.79);
        list.add(32.44);

        list.add(33.01);
        list.add(33.76);
        list.add(30.69);
        list.add(29.72);
        list.add(29.65);

        list.add(29.44);
        list.add(29.11);
        list.add(27.7);
        list.add(27.55);
        list.add(27.74);

        list.add(27.94);
        list.add(27.36);
        list.add(27.07);
        list.add(29.26);
        list.add(29.29);

        list.add(29.29);
        list.add(28.89);
        list.add(28.13);
        list.add(26.9);
        list.add(27.49);

        list.add(28.38);
        list.add(28.82);
        list.add(27.94);
        list.add(28.6);
        list.add(27.95);

        list.add(27.03);
        list.add(28.81);
        list.add(29.84);
        list.add(30.7);
        list.add(29.84);

        list.add(30.04);
        list.add(30.55);
        list.add(29.29);
        list.add(28.6);
        list.add(28.25);

        list.add(29.09);
        list.add(28.48);
        list.add(27.99);
        list.add(28.04);
        list.add(26.72);

        list.add(26.69);
        list.add(25.94);
        list.add(25.31);
        list.add(25.83);
        list.add(25.76);

        list.add(26.28);
        list.add(26.17);
        list.add(25.03);
        list.add(25.37);
        list.add(23.11);


        list.add(24.11);
        list.add(22.91);
        list.add(23.61);
        list.add(24.0);
        list.add(24.82);

        list.add(24.15);
        list.add(23.9);
        list.add(23.6);
        list.add(21.65);
        list.add(21.95);

        list.add(21.87);
        list.add(22.32);
        list.add(21.85);
        list.add(24.26);
        list.add(25.49);

        list.add(25.62);
        list.add(25.04);
        list.add(24.63);
        list.add(24.14);
        list.add(22.54);

        list.add(23.52);
        list.add(24.0);
        list.add(23.17);
        list.add(21.7);
        list.add(23.0);

        list.add(24.59);
        list.add(24.99);
        list.add(26.33);
        list.add(27.19);
        list.add(26.58);

        list.add(24.37);
        list.add(24.7);
        list.add(24.85);
        list.add(22.59);
        list.add(21.82);

        list.add(21.39);
        list.add(22.94);
        list.add(23.78);
        list.add(23.95);
        list.add(22.6);

        list.add(23.22);
        list.add(23.63);
        list.add(22.79);
        list.add(21.25);
        list.add(20.83);

        list.add(21.46);
        list.add(21.31);
        list.add(20.17);
        list.add(19.37);
        list.add(18.14);

        list.add(18.36);
        list.add(17.39);
        list.add(17.2);
        list.add(17.6);
        list.add(17.79);

        list.add(18.02);
        list.add(17.65);
        list.add(16.86);
        list.add(16.98);
        list.add(17.28);

        list.add(16.93);
        list.add(16.37);
        list.add(17.07);
        list.add(17.0);
        list.add(17.28);

        list.add(17.18);
        list.add(16.54);
        list.add(16.83);
        list.add(15.93);
        list.add(15.85);

        list.add(15.55);
        list.add(16.05);
        list.add(16.55);
        list.add(16.4);
        list.add(15.23);

        list.add(14.99);
        list.add(14.42);
        list.add(15.16);
        list.add(14.73);
        list.add(13.98);

        list.add(14.37);
        list.add(13.58);
        list.add(13.58);
        list.add(13.33);
        list.add(13.83);

        list.add(13.98);
        list.add(13.4);
        list.add(13.72);
        list.add(14.02);
        list.add(13.79);

        list.add(13.12);
        list.add(12.76);
        list.add(13.15);
        list.add(12.95);
        list.add(12.91);

        list.add(12.05);
        list.add(12.4);
        list.add(12.18);
        list.add(12.12);
        list.add(11.97);

        list.add(11.8);
        list.add(11.68);
        list.add(10.62);
        list.add(10.46);
        list.add(10.4);

        list.add(10.15);
        list.add(10.34);
        list.add(10.64);
        list.add(10.89);
        list.add(10.61);

        list.add(10.39);
        list.add(10.25);
        list.add(10.47);
        list.add(10.46);
        list.add(10.57);

        list.add(10.5);
        list.add(10.6);
        list.add(10.25);
        list.add(10.05);
        list.add(10.03);

        list.add(9.89);
        list.add(9.74);
        list.add(9.6);
        list.add(9.83);
        list.add(9.74);

        list.add(9.77);
        list.add(9.91);
        list.add(9.59);
        list.add(9.68);
        list.add(9.67);

        list.add(9.58);
        list.add(9.4);
        list.add(9.29);
        list.add(9.34);
        list.add(9.52);

        list.add(9.4);
        list.add(9.23);
        list.add(9.26);
        list.add(9.21);
        list.add(9.0);

        list.add(9.11);
        list.add(8.88);
        list.add(8.83);
        list.add(8.87);
        list.add(8.7);

        list.add(8.76);
        list.add(8.8);
        list.add(9.06);
        list.add(9.19);
        list.add(9.31);

        list.add(9.31);
        list.add(9.45);
        list.add(9.39);
        list.add(9.27);
        list.add(9.23);

        list.add(9.35);
        list.add(9.36);
        list.add(9.36);
        list.add(9.28);
        list.add(9.71);

        list.add(9.76);
        list.add(9.67);
        list.add(9.54);
        list.add(9.73);
        list.add(9.67);

        list.add(10.13);
        list.add(10.3);
        list.add(9.91);
        list.add(9.88);
        list.add(9.74);

        list.add(9.8);
        list.add(10.0);
        list.add(9.82);
        list.add(9.59);
        list.add(9.4);

        list.add(9.49);
        list.add(9.21);
        list.add(9.3);
        list.add(8.72);
        list.add(8.89);

        list.add(9.07);
        list.add(8.75);
        list.add(8.95);
        list.add(9.08);
        list.add(9.79);

        list.add(9.92);
        list.add(10.0);
        list.add(10.17);
        list.add(9.97);
        list.add(10.23);


        list.add(10.22);
        list.add(9.95);
        list.add(10.0);
        list.add(9.51);
        list.add(9.87);

        list.add(10.09);
        list.add(9.96);
        list.add(10.15);
        list.add(10.04);
        list.add(10.08);

        list.add(10.21);
        list.add(10.86);
        list.add(10.77);
        list.add(10.84);
        list.add(10.75);

        list.add(10.64);
        list.add(11.01);
        list.add(10.84);
        list.add(11.01);
        list.add(12.19);

        list.add(12.0);
        list.add(11.83);
        list.add(11.9);
        list.add(11.71);
        list.add(11.58);

        list.add(11.29);
        list.add(11.14);
        list.add(11.06);
        list.add(11.07);
        list.add(11.03);

        list.add(11.34);
        list.add(11.26);
        list.add(11.54);
        list.add(11.27);
        list.add(10.93);

        list.add(10.99);
        list.add(11.11);
        list.add(11.13);
        list.add(10.95);
        list.add(10.3);

        list.add(10.07);
        list.add(10.42);
        list.add(10.71);
        list.add(10.65);
        list.add(10.62);

        list.add(10.59);
        list.add(10.72);
        list.add(10.42);
        list.add(10.25);
        list.add(9.75);

        list.add(9.74);
        list.add(9.66);
        list.add(9.66);
        list.add(9.89);
        list.add(9.74);

        list.add(9.72);
        list.add(9.58);
        list.add(9.56);
        list.add(9.3);
        list.add(9.31);

        list.add(9.33);
        list.add(9.32);
        list.add(9.11);
        list.add(9.11);
        list.add(9.06);

        list.add(8.79);
        list.add(8.89);

        list.add(8.87);
        list.add(8.72);
        list.add(8.78);
        list.add(8.69);
        list.add(8.81);

        list.add(8.65);
        list.add(8.66);
        list.add(8.73);
        list.add(8.72);
        list.add(8.59);

        list.add(8.46);
        list.add(8.61);
        list.add(8.65);
        list.add(8.26);
        list.add(8.26);

        list.add(8.15);
        list.add(8.13);
        list.add(8.33);
        list.add(8.29);
        list.add(8.37);

        list.add(8.29);
        list.add(8.16);
        list.add(8.3);
        list.add(8.2);
        list.add(8.54);

        list.add(8.6);
        list.add(8.52);
        list.add(8.3);
        list.add(8.3);
        list.add(8.33);

        list.add(8.61);
        list.add(8.73);
        list.add(8.72);
        list.add(8.78);
        list.add(8.4);

        list.add(8.15);
        list.add(8.3);
        list.add(8.23);
        list.add(8.5);
        list.add(8.5);

        list.add(8.47);
        list.add(8.39);
        list.add(8.3);
        list.add(8.18);
        list.add(8.06);

        list.add(8.21);
        list.add(8.17);
        list.add(8.27);
        list.add(8.49);
        list.add(8.71);

        list.add(8.85);
        list.add(8.9);
        list.add(8.86);
        list.add(8.85);
        list.add(8.64);

        list.add(8.61);
        list.add(8.48);
        list.add(8.54);
        list.add(8.44);
        list.add(8.4);

        list.add(8.56);
        list.add(8.63);
        list.add(8.62);
        list.add(8.48);
        list.add(8.46);

        list.add(8.45);
        list.add(8.51);
        list.add(8.52);
        list.add(8.47);
        list.add(8.3);

        list.add(8.38);
        list.add(8.38);
        list.add(8.23);
        list.add(8.55);
        list.add(8.49);

        list.add(8.65);
        list.add(8.51);
        list.add(8.76);
        list.add(8.65);
        list.add(8.5);

        list.add(8.47);
        list.add(8.42);
        list.add(8.19);
        list.add(8.22);
        list.add(8.21);

        list.add(8.13);
        list.add(8.34);
        list.add(8.28);
        list.add(8.3);
        list.add(8.31);

        list.add(8.27);
        list.add(8.18);
        list.add(7.92);
        list.add(7.9);
        list.add(7.92);

        list.add(7.89);
        list.add(7.79);
        list.add(7.77);
        list.add(7.73);
        list.add(7.87);

        list.add(7.32);
        list.add(7.22);
        list.add(7.35);
        list.add(7.41);
        list.add(7.4);

        list.add(7.43);
        list.add(7.36);
        list.add(7.65);
        list.add(7.53);
        list.add(7.66);

        list.add(7.62);
        list.add(7.6);
        list.add(7.72);
        list.add(7.6);
        list.add(7.56);

        list.add(7.46);
        list.add(7.32);
        list.add(6.99);
        list.add(7.07);
        list.add(7.11);

        list.add(7.17);
        list.add(7.12);
        list.add(7.18);
        list.add(6.66);
        list.add(6.68);

        list.add(6.6);
        list.add(6.48);
        list.add(6.59);
        list.add(6.7);
        list.add(6.79);

        list.add(6.7);
        list.add(6.74);
        list.add(6.82);
        list.add(6.85);
        list.add(6.81);

        list.add(6.96);
        list.add(7.04);
        list.add(6.9);
        list.add(6.94);
        list.add(6.88);

        list.add(6.86);
        list.add(6.82);
        list.add(7.06);
        list.add(7.04);
        list.add(6.9);

        list.add(7.02);
        list.add(6.87);
        list.add(7.04);
        list.add(7.0);
        list.add(6.96);

        list.add(6.92);
        list.add(6.91);
        list.add(7.21);
        list.add(7.14);
        list.add(7.26);

        list.add(7.35);
        list.add(7.48);
        list.add(7.38);
        list.add(7.49);
        list.add(7.52);

        list.add(7.4);
        list.add(7.19);
        list.add(7.02);
        list.add(7.0);
        list.add(7.24);

        list.add(6.92);
        list.add(6.75);
        list.add(6.92);
        list.add(6.9);
        list.add(6.86);

        list.add(6.91);
        list.add(6.91);
        list.add(6.84);
        list.add(7.24);
        list.add(7.19);

        list.add(7.13);
        list.add(7.16);
        list.add(7.16);
        list.add(7.37);
        list.add(7.41);

        list.add(7.45);
        list.add(7.57);
        list.add(7.78);
        list.add(7.65);
        list.add(7.66);

        list.add(7.73);
        list.add(7.6);
        list.add(7.62);
        list.add(7.74);
        list.add(7.97);

        list.add(7.88);
        list.add(7.91);
        list.add(8.11);
        list.add(8.07);
        list.add(7.8);

        list.add(7.87);
        list.add(8.04);
        list.add(8.12);
        list.add(7.66);
        list.add(7.88);

        list.add(7.5);
        list.add(7.37);
        list.add(7.44);
        list.add(7.3);
        list.add(7.42);

        list.add(7.47);
        list.add(7.65);
        list.add(7.39);
        list.add(6.72);
        list.add(6.78);

        list.add(6.88);
        list.add(6.8);
        list.add(6.92);
        list.add(6.96);
        list.add(6.97);

        list.add(7.01);
        list.add(6.93);
        list.add(6.7);
        list.add(6.68);
        list.add(6.77);

        list.add(6.88);
        list.add(7.0);
        list.add(7.0);
        list.add(7.0);
        list.add(7.02);

        list.add(7.03);
        list.add(7.11);
        list.add(7.12);
        list.add(7.1);
        list.add(6.98);

        list.add(7.07);
        list.add(7.17);
        list.add(7.22);
        list.add(7.18);
        list.add(7.2);

        list.add(7.28);
        list.add(7.33);
        list.add(7.43);
        list.add(7.33);
        list.add(7.29);

        list.add(7.24);
        list.add(7.23);
        list.add(7.25);
        list.add(7.23);
        list.add(7.24);

        list.add(7.31);
        list.add(7.41);
        list.add(7.4);
        list.add(7.5);
        list.add(7.55);

        list.add(7.67);
        list.add(7.63);
        list.add(7.53);
        list.add(7.53);
        list.add(7.64);

        list.add(7.59);
        list.add(7.62);
        list.add(7.6);
        list.add(7.67);
        list.add(7.4);

        list.add(7.45);
        list.add(7.44);
        list.add(7.38);
        list.add(7.49);
        list.add(7.44);

        list.add(7.31);
        list.add(7.41);
        list.add(7.51);
        list.add(7.45);
        list.add(7.35);

        list.add(7.19);
        list.add(7.33);
        list.add(7.3);
        list.add(7.85);
        list.add(8.05);

        list.add(8.04);
        list.add(8.22);
        list.add(8.24);
        list.add(8.32);
        list.add(8.28);

        list.add(8.48);
        list.add(8.51);
        list.add(8.49);
        list.add(8.56);
        list.add(8.74);

        list.add(8.7);
        list.add(8.98);
        list.add(9.19);
        list.add(8.9);
        list.add(9.19);

        list.add(9.32);
        list.add(9.03);
        list.add(8.78);
        list.add(8.7);
        list.add(8.45);

        list.add(8.2);
        list.add(8.37);
        list.add(8.38);
        list.add(8.46);
        list.add(8.49);

        list.add(8.4);
        list.add(8.48);
        list.add(8.55);
        list.add(8.5);
        list.add(8.74);

        list.add(8.59);
        list.add(8.52);
        list.add(8.58);
        list.add(8.59);
        list.add(8.62);

        list.add(8.57);
        list.add(8.8);
        list.add(8.72);
        list.add(8.76);
        list.add(8.67);

        list.add(8.7);
        list.add(8.71);
        list.add(8.56);
        list.add(8.66);
        list.add(8.7);

        list.add(8.59);
        list.add(8.49);
        list.add(8.42);
        list.add(8.67);
        list.add(8.53);

        list.add(9.01);
        list.add(9.11);
        list.add(9.19);
        list.add(9.06);
        list.add(9.27);

        list.add(9.29);
        list.add(9.26);
        list.add(9.19);
        list.add(9.4);
        list.add(9.39);

        list.add(9.51);
        list.add(9.39);
        list.add(9.32);
        list.add(9.09);
        list.add(8.99);

        list.add(8.95);
        list.add(9.15);
        list.add(9.18);
        list.add(9.09);
        list.add(9.18);

        list.add(9.14);
        list.add(9.02);
        list.add(9.01);
        list.add(8.79);
        list.add(8.83);

        list.add(8.65);
        list.add(8.69);
        list.add(8.8);
        list.add(8.86);
        list.add(8.82);

        list.add(8.84);
        list.add(8.66);

        list.add(8.79);
        list.add(8.96);
        list.add(8.94);
        list.add(8.6);

        list.add(8.78);
        list.add(9.0);
        list.add(8.9);
        list.add(9.0);
        list.add(9.24);

        list.add(9.31);
        list.add(9.28);
        list.add(9.5);
        list.add(9.52);
        list.add(9.38);

        list.add(9.47);
        list.add(9.33);
        list.add(9.23);
        list.add(9.3);
        list.add(9.36);

        list.add(9.25);
        list.add(9.39);
        list.add(9.4);
        list.add(9.28);
        list.add(9.44);

        list.add(9.63);
        list.add(9.59);
        list.add(9.38);
        list.add(9.41);
        list.add(9.62);

        list.add(9.78);
        list.add(9.85);
        list.add(10.06);
        list.add(10.0);
        list.add(9.86);

        list.add(10.06);
        list.add(10.05);
        list.add(10.28);
        list.add(10.19);
        list.add(10.3);

        list.add(10.09);
        list.add(10.14);
        list.add(10.3);
        list.add(10.51);
        list.add(10.49);

        list.add(10.6);
        list.add(10.95);
        list.add(11.15);
        list.add(11.2);
        list.add(11.14);

        list.add(11.11);
        list.add(10.86);
        list.add(11.0);
        list.add(11.05);
        list.add(11.1);

        list.add(11.0);
        list.add(11.2);
        list.add(11.33);
        list.add(11.0);
        list.add(10.94);

        list.add(11.17);
        list.add(11.08);
        list.add(11.05);
        list.add(10.6);
        list.add(10.79);

        list.add(10.74);
        list.add(10.34);
        list.add(10.38);
        list.add(10.69);
        list.add(10.86);

        list.add(10.77);
        list.add(10.92);
        list.add(10.79);
        list.add(10.85);
        list.add(10.76);

        list.add(10.66);
        list.add(10.98);
        list.add(11.28);
        list.add(11.7);
        list.add(11.5);

        list.add(11.74);
        list.add(11.78);
        list.add(11.93);
        list.add(11.55);
        list.add(11.51);

        list.add(11.75);
        list.add(12.0);
        list.add(12.35);
        list.add(12.22);
        list.add(12.23);

        list.add(12.0);
        list.add(11.89);
        list.add(11.67);
        list.add(11.25);
        list.add(11.68);

        list.add(11.4);
        list.add(11.36);
        list.add(11.39);
        list.add(11.75);
        list.add(11.95);

        list.add(11.47);
        list.add(11.63);
        list.add(11.56);
        list.add(11.36);
        list.add(11.03);

        list.add(10.5);
        list.add(10.53);
        list.add(10.51);
        list.add(10.32);
        list.add(10.47);

        list.add(10.4);
        list.add(10.54);

        list.add(10.46);
        list.add(10.35);
        list.add(10.0);
        list.add(9.99);

        list.add(9.98);
        list.add(10.04);
        list.add(10.21);
        list.add(10.21);
        list.add(9.91);

        list.add(9.58);
        list.add(9.64);
        list.add(9.8);
        list.add(9.83);
        list.add(9.6);

        list.add(9.57);
        list.add(9.68);
        list.add(9.32);
        list.add(9.31);
        list.add(9.52);

        list.add(9.54);
        list.add(9.44);
        list.add(8.92);
        list.add(9.03);
        list.add(8.75);

        list.add(8.58);
        list.add(8.72);
        list.add(8.83);
        list.add(8.73);
        list.add(8.77);

        list.add(9.18);
        list.add(9.27);
        list.add(9.19);
        list.add(9.4);
        list.add(9.72);

        list.add(9.75);
        list.add(9.52);
        list.add(9.39);
        list.add(9.41);
        list.add(9.56);


        list.add(9.21);
        list.add(9.01);
        list.add(9.1);
        list.add(9.22);
        list.add(9.28);

        list.add(9.0);
        list.add(9.19);
        list.add(9.35);
        list.add(9.18);
        list.add(9.22);

        list.add(9.52);
        list.add(9.72);
        list.add(9.68);
        list.add(9.49);
        list.add(9.51);

        list.add(9.53);
        list.add(9.48);
        list.add(9.87);
        list.add(9.92);
        list.add(9.99);

        list.add(9.98);
        list.add(9.56);
        list.add(9.72);
        list.add(9.47);
        list.add(9.42);

        list.add(9.62);
        list.add(9.74);
        list.add(9.98);
        list.add(10.13);
        list.add(10.08);

        list.add(9.98);
        list.add(10.02);
        list.add(10.08);
        list.add(10.32);
        list.add(10.34);

        list.add(10.31);
        list.add(10.51);
        list.add(10.35);
        list.add(10.17);
        list.add(10.33);

        list.add(10.35);
        list.add(10.33);
        list.add(10.52);
        list.add(10.72);
        list.add(10.8);

        list.add(10.86);
        list.add(10.87);
        list.add(10.9);
        list.add(11.0);
        list.add(11.1);

        list.add(11.27);
        list.add(11.17);
        list.add(11.09);
        list.add(11.3);
        list.add(11.18);

        list.add(11.37);
        list.add(11.42);
        list.add(11.2);
        list.add(11.09);
        list.add(11.13);

        list.add(11.2);
        list.add(11.13);
        list.add(11.29);
        list.add(11.52);
        list.add(11.56);

        list.add(11.5);
        list.add(11.8);
        list.add(11.92);
        list.add(12.3);
        list.add(12.15);

        list.add(12.04);
        list.add(11.97);
        list.add(12.02);
        list.add(12.0);
        list.add(11.59);

        list.add(11.81);
        list.add(11.7);
        list.add(11.71);
        list.add(12.01);
        list.add(12.08);


        list.add(11.77);
        list.add(11.67);
        list.add(11.64);
        list.add(11.73);
        list.add(11.57);


        list.add(11.78);
        list.add(11.84);
        list.add(12.06);
        list.add(12.42);
        list.add(12.28);

        list.add(12.26);
        list.add(12.51);
        list.add(12.79);
        list.add(12.76);
        list.add(12.92);

        list.add(12.6);
        list.add(12.61);
        list.add(12.97);
        list.add(13.19);
        list.add(13.37);

        list.add(13.16);
        list.add(13.45);
        list.add(13.4);
        list.add(13.39);
        list.add(13.46);

        list.add(13.89);
        list.add(13.8);
        list.add(13.63);
        list.add(13.64);
        list.add(12.99);

        list.add(12.91);
        list.add(13.25);
        list.add(13.54);
        list.add(13.46);
        list.add(13.38);

        list.add(12.99);
        list.add(13.71);
        list.add(12.93);
        list.add(12.51);
        list.add(11.37);

        list.add(11.95);
        list.add(12.14);
        list.add(12.1);
        list.add(12.25);
        list.add(12.74);

        list.add(12.92);
        list.add(12.46);
        list.add(12.39);
        list.add(11.88);
        list.add(11.76);

        list.add(11.7);
        list.add(11.37);
        list.add(11.35);
        list.add(11.27);
        list.add(10.94);

        list.add(11.19);
        list.add(11.16);
        list.add(11.15);
        list.add(10.94);
        list.add(10.92);

        list.add(10.48);
        list.add(10.33);
        list.add(10.47);
        list.add(10.44);
        list.add(10.24);

        list.add(10.24);
        list.add(9.92);
        list.add(9.78);
        list.add(9.78);
        list.add(9.73);


        list.add(9.79);
        list.add(9.71);
        list.add(9.71);
        list.add(9.85);
        list.add(9.85);

        list.add(10.0);
        list.add(10.1);
        list.add(9.91);
        list.add(9.82);
        list.add(10.0);

        list.add(9.8);
        list.add(9.77);
        list.add(9.64);
        list.add(9.63);
        list.add(9.95);

        list.add(10.04);
        list.add(9.95);
        list.add(9.99);
        list.add(10.15);
        list.add(10.13);

        list.add(10.31);
        list.add(10.2);
        list.add(10.09);
        list.add(10.31);
        list.add(10.17);
        list.add(10.07);
        list.add(9.88);
        list.add(9.6);
        list.add(9.66);
        list.add(9.68);
        list.add(9.94);
        list.add(10.19);
        list.add(10.0);
        list.add(10.05);
        list.add(10.25);
        list.add(9.32);
        list.add(9.63);
        list.add(9.32);
        list.add(9.25);
        list.add(9.86);
        list.add(9.67);
        list.add(9.45);
        list.add(9.62);
        list.add(9.93);
        list.add(9.97);
        list.add(10.07);
        list.add(10.06);
        list.add(9.97);
        list.add(10.0);
        list.add(10.0);
        list.add(9.99);
        list.add(9.93);
        list.add(9.9);
        list.add(9.95);
        list.add(9.99);
        list.add(10.07);
        list.add(10.11);
        list.add(10.1);
        list.add(10.2);
        list.add(10.18);
        list.add(10.1);
        list.add(10.37);
        list.add(10.29);
        list.add(10.05);
        list.add(10.06);
        list.add(10.26);
        list.add(10.25);
        list.add(10.17);
        list.add(10.45);
        list.add(10.75);
        list.add(10.72);
        list.add(10.77);
        list.add(10.68);
        list.add(10.88);
        list.add(10.89);
        list.add(10.72);
        list.add(11.0);
        list.add(11.3);
        list.add(11.19);
        list.add(11.21);
        list.add(11.02);
        list.add(10.73);
        list.add(10.71);
        list.add(10.7);
        list.add(10.75);
        list.add(10.62);
        list.add(10.79);
        list.add(10.86);
        list.add(11.02);
        list.add(11.12);
        list.add(10.91);
        list.add(10.84);
        list.add(10.66);
        list.add(10.93);
        list.add(10.61);
        list.add(10.8);
        list.add(10.83);
        list.add(11.03);
        list.add(11.39);
        list.add(11.5);
        list.add(11.87);
        list.add(11.91);
        list.add(11.92);
        list.add(11.9);
        list.add(11.89);
        list.add(12.1);
        list.add(11.85);
        list.add(11.95);
        list.add(11.9);
        list.add(12.33);
        list.add(12.33);
        list.add(12.35);
        list.add(12.33);
        list.add(12.24);
        list.add(12.43);
        list.add(12.58);
        list.add(12.84);
        list.add(13.0);
        list.add(12.52);
        list.add(12.49);
        list.add(12.48);
        list.add(12.62);
        list.add(12.59);
        list.add(12.77);
        list.add(12.78);
        list.add(12.31);
        // Between the neighbouring values 12.31 and 18.4, the series steps up by about 49.5%.
        // After the reversal, this reads as a drop of about 33.1%. Code fed the whole series meets
        // this step.
        list.add(18.4);
        list.add(18.16);
        list.add(17.24);
        list.add(16.93);
        list.add(16.9);
        list.add(16.92);
        list.add(16.96);
        list.add(17.33);
        list.add(17.38);
        list.add(17.44);
        list.add(17.4);
        list.add(17.34);
        list.add(17.22);
        list.add(17.49);
        list.add(17.4);
        list.add(17.45);
        list.add(17.58);
        list.add(17.21);
        list.add(17.07);
        list.add(17.36);
        list.add(17.57);
        list.add(17.5);
        list.add(17.37);
        list.add(17.76);
        list.add(17.35);
        list.add(17.27);
        list.add(17.22);
        list.add(17.26);
        list.add(16.83);
        list.add(16.81);
        list.add(16.82);
        list.add(17.34);
        list.add(17.38);
        list.add(17.38);
        list.add(17.38);
        list.add(17.69);
        list.add(17.53);
        list.add(17.35);
        list.add(17.12);
        list.add(17.06);
        list.add(17.32);
        list.add(16.78);
        list.add(15.25);
        list.add(14.67);
        list.add(14.56);
        list.add(14.69);
        list.add(14.38);
        list.add(14.37);
        list.add(14.46);
        list.add(14.66);
        list.add(14.78);
        list.add(14.75);
        list.add(14.73);
        list.add(14.67);
        list.add(14.21);
        list.add(14.49);
        list.add(14.16);
        list.add(14.38);
        list.add(14.49);
        list.add(14.45);
        list.add(14.65);
        list.add(14.73);
        list.add(14.85);
        list.add(14.99);
        list.add(15.07);
        list.add(15.29);
        list.add(14.94);
        list.add(15.22);
        list.add(15.01);
        list.add(15.37);
        list.add(15.7);

        list.add(15.89);
        list.add(16.16);
        list.add(16.37);
        list.add(16.4);
        list.add(16.5);

        list.add(16.24);
        list.add(16.09);
        list.add(15.93);
        list.add(16.23);
        list.add(16.4);

        list.add(16.4);
        list.add(16.63);
        list.add(16.42);
        list.add(16.43);
        list.add(16.52);
        list.add(16.56);

        list.add(16.6);
        list.add(16.55);
        list.add(16.87);
        list.add(16.77);
        list.add(16.93);
        list.add(16.9);

        list.add(16.94);
        list.add(16.79);
        list.add(16.38);
        list.add(16.45);
        list.add(16.4);
        list.add(16.85);
        list.add(16.81);
        list.add(16.59);
        list.add(16.93);
        list.add(16.86);
        list.add(17.08);
        list.add(17.04);
        list.add(17.04);
        list.add(16.88);
        list.add(16.37);
        list.add(16.65);
        list.add(16.17);
        list.add(15.09);
        list.add(15.41);
        list.add(15.09);
        list.add(14.77);
        list.add(14.26);
        list.add(14.2);
        list.add(13.97);
        list.add(13.84);
        list.add(13.93);
        list.add(14.08);
        list.add(13.97);
        list.add(14.24);
        list.add(14.58);
        list.add(14.51);
        list.add(14.15);
        list.add(14.44);
        list.add(14.05);
        list.add(14.14);
        list.add(13.19);
        list.add(13.28);
        list.add(13.06);
        list.add(13.88);
        list.add(13.97);
        list.add(13.84);
        list.add(13.1);
        list.add(13.27);
        list.add(13.88);
        list.add(13.84);
        list.add(14.34);
        list.add(14.24);
        list.add(14.42);
        list.add(14.8);
        list.add(15.03);
        list.add(15.0);
        list.add(15.0);
        list.add(15.0);
        list.add(15.36);
        list.add(15.69);
        list.add(15.39);
        list.add(15.27);
        list.add(15.46);
        list.add(15.27);
        list.add(15.35);
        list.add(15.77);
        list.add(15.87);
        list.add(16.28);
        list.add(16.18);
        list.add(16.06);
        list.add(16.06);
        list.add(16.09);
        list.add(16.15);
        list.add(16.4);
        list.add(16.52);
        list.add(16.49);
        list.add(16.7);
        list.add(16.67);
        list.add(17.04);
        list.add(16.67);
        list.add(16.63);
        list.add(16.6);
        list.add(16.85);
        list.add(16.81);
        list.add(16.69);
        list.add(16.9);
        list.add(16.94);
        list.add(16.69);
        list.add(16.32);
        list.add(16.19);
        list.add(16.03);

        list.add(15.88);
        list.add(15.88);
        list.add(15.73);
        list.add(15.76);
        list.add(16.03);
        list.add(15.45);
        list.add(15.3);
        list.add(15.88);
        list.add(15.78);
        list.add(16.03);
        list.add(16.3);
        list.add(16.19);
        list.add(16.07);
        list.add(16.38);
        list.add(16.36);
        list.add(16.04);
        list.add(16.36);
        list.add(16.31);
        list.add(14.83);
        list.add(15.0);
        list.add(15.43);
        list.add(15.7);
        list.add(15.48);
        list.add(15.56);
        list.add(15.2);
        list.add(14.54);
        list.add(14.85);
        list.add(15.08);
        list.add(14.87);
        list.add(15.22);
        list.add(14.93);
        list.add(14.85);
        list.add(15.06);
        list.add(14.98);
        list.add(15.07);
        list.add(15.12);
        list.add(15.45);

        list.add(14.68);
        list.add(14.52);

        list.add(14.85);
        list.add(15.02);
        list.add(15.02);
        list.add(15.33);
        list.add(15.4);

        list.add(15.06);
        list.add(15.46);
        list.add(15.72);
        list.add(15.3);
        list.add(15.4);

        list.add(15.32);
        list.add(15.35);
        list.add(15.4);
        list.add(15.11);
        list.add(15.35);
        list.add(15.53);
        list.add(15.5)
        ;
        list.add(15.86);
        list.add(16.05);

        list.add(15.62);
        list.add(15.64);
        list.add(15.88);
        list.add(15.9);
        list.add(15.82);
        list.add(15.82);
        list.add(15.4);
        list.add(15.2);
        list.add(15.57);
        list.add(16.01);

        list.add(17.79);
        list.add(17.86);
        list.add(18.24);
        list.add(17.81);
        list.add(18.45);

        list.add(19.59);
        list.add(19.69);
        list.add(19.39);
        list.add(19.69);
        list.add(19.95);

        list.add(19.93);
        list.add(19.93);
        list.add(19.3);
        list.add(19.16);
        list.add(19.39);

        list.add(19.55);
        list.add(19.7);
        list.add(19.89);
        list.add(19.98);
        list.add(19.93);

        list.add(20.0);
        list.add(20.12);
        list.add(19.99);

        list.add(19.89);
        list.add(19.89);
        list.add(19.95);
        list.add(19.92);
        list.add(20.06);

        list.add(20.15);
        list.add(20.21);
        list.add(20.21);
        list.add(20.01);
        list.add(19.85);
        list.add(19.82);
        list.add(19.82);
        list.add(20.19);
        list.add(20.2);
        list.add(20.59);

        list.add(20.56);
        list.add(20.65);
        list.add(20.66);
        list.add(20.81);
        list.add(20.37);

        list.add(20.28);
        list.add(20.08);
        list.add(20.23);
        list.add(20.0);
        list.add(20.11);

        list.add(19.99);
        list.add(20.12);
        list.add(20.29);
        list.add(20.45);
        list.add(20.23);

        list.add(20.25);
        list.add(20.15);
        list.add(20.25);
        list.add(20.5);
        list.add(20.33);
        list.add(20.33);
        list.add(20.2);
        list.add(20.05);
        list.add(20.0);
        list.add(20.02);
        list.add(20.11);
        list.add(20.33);
        list.add(19.95);
        list.add(20.14);

        list.add(20.51);
        list.add(20.49);
        list.add(20.52);
        list.add(20.6);
        list.add(20.71);

        list.add(20.99);
        list.add(21.19);

        list.add(21.2);
        list.add(21.18);
        list.add(21.38);
        list.add(21.28);

        list.add(21.25);
        list.add(21.3);
        list.add(21.3);
        list.add(20.99);
        list.add(21.22);

        list.add(21.33);
        list.add(20.98);

        list.add(20.9);
        list.add(20.88);
        list.add(21.0);
        list.add(20.78);

        list.add(20.63);
        list.add(21.13);

        list.add(21.0);
        list.add(20.49);
        list.add(20.5);
        list.add(20.51);

        list.add(20.5);
        list.add(20.58);
        list.add(20.4);
        list.add(20.72);
        list.add(20.93);
        list.add(20.9);

        list.add(20.41);
        list.add(20.27);
        list.add(20.27);
        list.add(20.45);
        list.add(19.9);
        list.add(19.85);

        list.add(19.79);
        list.add(19.94);
        list.add(19.76);
        list.add(19.19);
        list.add(19.32);
        list.add(19.92);
        list.add(20.16);

        list.add(19.92);
        list.add(19.96);
        list.add(20.02);
        list.add(20.2);
        list.add(20.4);
        list.add(20.02);
        list.add(19.88);
        list.add(20.02);
        list.add(20.19);
        list.add(20.22);
        list.add(20.77);

        list.add(20.55);
        list.add(20.25);
        list.add(20.1);
        list.add(19.92);
        list.add(20.37);

        list.add(20.39);
        list.add(20.25);
        list.add(20.2);
        list.add(19.87);
        list.add(20.38);
        list.add(20.65);

        list.add(20.82);
        list.add(20.92);
        list.add(20.75);
        list.add(20.59);

        list.add(20.75);
        list.add(20.61);
        list.add(20.63);
        list.add(21.06);
        list.add(21.32);
        list.add(21.35);
        list.add(21.5);
        list.add(22.12);
        list.add(21.95);

        list.add(21.75);
        list.add(21.43);
        list.add(21.7);
        list.add(21.33);
        list.add(21.65);
        list.add(21.61);
        list.add(21.74);
        list.add(22.0);
        list.add(21.9);
        list.add(22.0);
        list.add(21.98);
        list.add(21.99);
        list.add(22.24);
        list.add(22.07);
        list.add(22.5);
        list.add(22.18);

        list.add(21.89);
        list.add(21.74);
        list.add(21.92);
        list.add(22.05);
        list.add(22.23);

        list.add(22.05);
        list.add(22.08);
        list.add(21.9);
        list.add(21.7);
        list.add(21.43);
        list.add(21.36);
        list.add(21.37);
        list.add(21.42);
        list.add(21.6);
        list.add(21.42);

        list.add(21.3);
        list.add(21.4);
        list.add(21.44);
        list.add(21.67);
        list.add(21.91);
        list.add(21.62);


        list.add(21.7);
        list.add(21.61);
        list.add(21.3);
        list.add(21.43);
        list.add(21.38);
        list.add(21.35);
        list.add(21.79);
        list.add(21.59);
        list.add(21.81);
        list.add(21.96);
        list.add(21.35);
        list.add(21.6);
        list.add(21.5);
        list.add(21.8);
        list.add(21.43);
        list.add(21.28);
        list.add(21.24);
        list.add(21.27);
        list.add(21.3);
        list.add(21.2);
        list.add(21.78);
        list.add(22.16);

        list.add(22.29);
        list.add(22.51);
        list.add(22.4);
        list.add(22.22);
        list.add(22.2);
        list.add(22.18);
        list.add(22.06);
        list.add(22.42);
        list.add(23.16);
        list.add(23.2);
        list.add(23.25);
        list.add(23.34);
        list.add(23.52);
        list.add(23.69);
        list.add(23.75);
        list.add(23.61);
        list.add(23.6);
        list.add(23.8);
        list.add(23.97);
        list.add(24.05);
        list.add(24.18);
        list.add(24.13);
        list.add(24.07);
        list.add(24.12);
        list.add(23.9);
        list.add(23.9);
        list.add(24.07);
        list.add(23.9);
        list.add(23.86);
        list.add(23.88);
        list.add(23.9);
        list.add(23.85);
        list.add(24.05);
        list.add(24.05);
        list.add(23.99);
        list.add(24.53);
        list.add(23.39);
        list.add(23.52);
        list.add(23.31);
        list.add(23.54);
        list.add(23.45);
        list.add(23.71);
        list.add(23.35);
        list.add(23.4);
        list.add(23.6);
        list.add(23.44);
        list.add(23.6);
        list.add(23.46);
        list.add(23.11);
        list.add(23.25);
        list.add(23.08);
        list.add(23.22);
        list.add(23.25);
        list.add(23.23);
        list.add(23.55);
        list.add(23.3);
        list.add(23.41);
        list.add(23.42);
        list.add(23.57);
        list.add(23.56);
        list.add(23.54);
        list.add(23.7);
        list.add(23.65);
        list.add(23.8);
        list.add(23.97);
        list.add(24.36);
        list.add(24.18);
        list.add(23.84);
        list.add(23.62);
        list.add(23.55);
        list.add(23.91);
        list.add(23.92);
        list.add(23.84);
        list.add(23.65);
        list.add(23.7);
        list.add(23.44);
        list.add(23.45);
        list.add(23.4);
        list.add(23.74);
        list.add(23.9);
        list.add(24.29);
        list.add(23.63);
        list.add(23.47);
        list.add(23.69);
        list.add(23.5);
        list.add(23.25);
        list.add(23.15);
        list.add(23.2);
        list.add(23.06);
        list.add(23.94);
        list.add(23.9);
        list.add(24.0);
        list.add(24.43);
        list.add(25.0);
        list.add(24.74);

        list.add(25.0);
        list.add(24.84);
        list.add(24.82);
        list.add(25.15);
        list.add(25.32);
        list.add(25.3);
        list.add(25.32);
        list.add(25.3);
        list.add(25.83);
        list.add(25.6);
        list.add(25.45);
        list.add(25.56);
        list.add(25.54);
        list.add(25.69);
        list.add(25.31);
        list.add(25.15);
        list.add(24.9);
        list.add(25.24);
        list.add(25.22);
        list.add(25.38);
        list.add(25.18);
        list.add(25.5);
        list.add(25.9);

        list.add(25.51);
        list.add(25.51);
        list.add(25.34);
        list.add(25.0);
        list.add(25.02);
        list.add(24.86);
        list.add(24.5);
        list.add(25.14);
        list.add(25.42);
        list.add(25.53);
        list.add(25.62);
        list.add(26.4);


        list.add(25.69);
        list.add(25.8);
        list.add(25.6);
        list.add(26.0);
        list.add(25.42);

        list.add(25.82);
        list.add(25.17);
        list.add(25.08);
        list.add(24.6);
        list.add(24.82);
        list.add(24.6);
        list.add(24.75);
        list.add(25.8);
        list.add(24.68);
        list.add(24.9);
        list.add(25.2);
        list.add(25.68);
        list.add(27.2);

        list.add(25.04);
        list.add(24.59);
        list.add(24.41);
        list.add(24.59);
        list.add(24.18);
        list.add(24.27);
        list.add(24.44);
        list.add(24.13);
        list.add(24.14);
        list.add(24.4);
        list.add(24.2);
        list.add(24.9);
        list.add(25.12);
        list.add(26.2);

        list.add(27.25);
        list.add(26.9);
        list.add(25.99);
        list.add(25.28);
        list.add(25.57);
        list.add(24.75);
        list.add(24.66);
        list.add(24.6);
        list.add(24.58);

        list.add(24.75);
        list.add(24.78);
        list.add(25.15);
        list.add(25.24);
        list.add(25.58);
        list.add(26.0);

        list.add(26.45);
        list.add(26.0);
        list.add(25.92);
        list.add(25.97);
        list.add(25.36);
        list.add(25.53);
        list.add(25.6);
        list.add(25.66);
        list.add(26.36);
        list.add(26.26);
        list.add(26.6);
        list.add(26.4);
        list.add(26.33);
        list.add(26.45);
        list.add(26.4);
        list.add(26.43);
        list.add(26.45);
        list.add(26.45);

        list.add(26.88);
        list.add(27.02);

        list.add(27.18);
        list.add(26.55);
        list.add(27.75);
        list.add(28.05);
        list.add(27.71);
        list.add(27.75);

        // Reverses the list in place, so it comes back in the opposite order to the one written
        // above. The first value written (9.54) ends up last, and the last value written (27.75)
        // ends up at index 0. get_IKLine600000 takes its 220 values from the tail of the returned
        // list, so this reversal decides that it sees the first 220 values written above, not the
        // last 220.
        Collections.reverse(list);
        return list;
    }

    /**
     * Builds one Kline per entry of get_300357, taking low and high from the same index of
     * getLow_300357 and getHigh_300357. Unlike get_IKLine600000, this method does no trimming: the
     * whole close series is used. The low and high lists must be at least as long as the close
     * list, or get(i) throws IndexOutOfBoundsException. Extra trailing low or high entries are
     * ignored, and an empty close list gives an empty result.
     */
    public static List<IKLine> get_IKLine300357() {
        List<Double> list = get_300357();
        List<Double> low_300357 = getLow_300357();
        List<Double> high_300357 = getHigh_300357();

        List<IKLine> list1 = new ArrayList<IKLine>();
        // The close list alone sets the loop bound, so its length decides how many objects are
        // built, whatever the lengths of the other two lists.
        for (int i=0; i<list.size(); i++) {
            // kline is declared as IKLine, so each setter is reached through a cast to Kline. The
            // cast can't fail, because the object was created as a Kline on this same line.
            IKLine kline = new Kline();
            ((Kline) kline).setClosePrice(list.get(i).floatValue());
            ((Kline) kline).setLowPrice(low_300357.get(i).floatValue());
            ((Kline) kline).setHighPrice(high_300357.get(i).floatValue());
            // Only close, low and high are set here. Every other field of each Kline keeps
            // whatever value its constructor gives it.
            list1.add(kline);
        }

        // Callers see the elements as IKLine; get_IKLine600000 returns its elements as Kline
        // instead.
        return list1;
    }

    /**
     * Builds 220 Kline objects from the last 220 entries of the close, low and high series for
     * 600000, pairing them by position. Each of the three series must hold at least 220 entries.
     * With 200 entries, subList would get a fromIndex of -20 and throw IndexOutOfBoundsException;
     * with exactly 220, the whole series is used. Returns List<Kline> rather than List<IKLine>, so
     * callers see the concrete type.
     */
    public static List<Kline> get_IKLine600000() {
        List<Double> list = get_600000();
        // In this method, low_300357 and high_300357 hold the getLow_600000 and getHigh_600000
        // series, not the 300357 ones.
        List<Double> low_300357 = getLow_600000();
        List<Double> high_300357 = getHigh_600000();

        // keep only the most recent 220 entries of each series
        list = list.subList(list.size() - 220, list.size());
        // Low and high are cut from the end in the same way as the closes, so index i in all three
        // refers to the same position counted from the end. The triples stay matched only while
        // the three full series line up at their ends. A series that is one entry longer or
        // shorter at its end shifts every pairing by one.
        low_300357 = low_300357.subList(low_300357.size() - 220, low_300357.size());
        high_300357 = high_300357.subList(high_300357.size() - 220, high_300357.size());

        List<Kline> list1 = new ArrayList<Kline>();
        // After trimming, list.size() is 220, so the loop makes exactly 220 objects. low_300357
        // and high_300357 also hold 220 entries, so get(i) stays in range.
        for (int i=0; i<list.size(); i++) {
            // kline is declared as Kline here, so the setters are called directly, without the
            // casts needed in get_IKLine300357.
            Kline kline = new Kline();
            // floatValue narrows each double to the nearest float. For example, 10.29 becomes a
            // float that differs from 10.29 by less than 1e-6. An exact equality check between a
            // stored price and the double literal written here can therefore fail.
            kline.setClosePrice(list.get(i).floatValue());
            kline.setLowPrice(low_300357.get(i).floatValue());
            kline.setHighPrice(high_300357.get(i).floatValue());
            // Objects are added in series order. Result index 0 holds the entry at position size -
            // 220 of each full series, and index 219 holds the last entry. For the closes, that is
            // 10.29 at index 0 and 9.54 at index 219.
            list1.add(kline);
        }

        // Each call builds a new list holding new Kline objects, so changing the list or its
        // elements doesn't carry over to later calls.
        return list1;
    }

}
