package com.sydevia.widget;

public class PtzLocateView {
}
