package com.talvilia.newmate.model;

/**
 * A course row of the course learning page (the page keeps a list of them).
 */
public class CourseLearningModel {
}
