package com.sydevia.widget;

public class ArcProgressBar {
}
