package com.sydevia.devset.idr;

public class IDRMainSetActivity {
}
