// Stands in for the camera SDK's OPPPanoramaPTZControlBean: the "OPPTZControl" GoToPosition command of a panorama.
package com.lib.sdk.bean;

import com.alibaba.fastjson.annotation.JSONField;

public class OPPPanoramaPTZControlBean {
    @JSONField(name = "Command")
    private String command;
    @JSONField(name = "Parameter")
    private Parameter parameter = new Parameter();

    public String getCommand() {
        return command;
    }

    public void setCommand(String command) {
        this.command = command;
    }

    public Parameter getParameter() {
        return parameter;
    }

    public void setParameter(Parameter parameter) {
        this.parameter = parameter;
    }

    public static class Parameter {
        @JSONField(name = "Point")
        private Point point = new Point();

        public Point getPoint() {
            return point;
        }

        public void setPoint(Point point) {
            this.point = point;
        }
    }

    public static class Point {
        @JSONField(name = "left")
        private int left;
        @JSONField(name = "top")
        private int top;

        public int getLeft() {
            return left;
        }

        public void setLeft(int left) {
            this.left = left;
        }

        public int getTop() {
            return top;
        }

        public void setTop(int top) {
            this.top = top;
        }
    }
}
